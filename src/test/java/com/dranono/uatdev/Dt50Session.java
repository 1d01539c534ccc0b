/*
 * Reads the session one line at a time, dropping text after '#' and blank lines. A "tag",
 * "barcode" or "image" line becomes a device event; any other first word is sent as a channel call
 * and its reply printed. After each line it prints only the calls to Dart and the toasts that are
 * new since the previous line, using two running counters. Finally it destroys the activity so the
 * release paths run and log.
 */
package com.dranono.uatdev;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import android.widget.Toast;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The start: runs MainActivity on a DT50 played by Dt50Host, through a session file (-Dsession,
 * else the sample session) of Dart calls and device events, printing what the app answers.
 * Its name keeps it out of plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Dt50Session {
    @Test
    public void run() throws Exception {
        // Robolectric logs go to standard output as they happen, interleaved with the session
        // output.
        ShadowLog.stream = System.out;
        // The device property defaults to DT50; any other name changes what the app sees as
        // Build.DEVICE.
        Dt50Host host = new Dt50Host(System.getProperty("device", "DT50"));
        String file = System.getProperty("session");
        // A -Dsession path is read from disk; otherwise the sample is read from the classpath.
        BufferedReader session = file != null ? Files.newBufferedReader(Paths.get(file))
                : new BufferedReader(new InputStreamReader(
                        getClass().getResourceAsStream("/sample.session"), StandardCharsets.UTF_8));
        int sent = 0;
        int toasts = 0;
        for (String line; (line = session.readLine()) != null; ) {
            // Everything from the first '#' is removed, even inside an argument: "tag E1 # x"
            // becomes "tag E1".
            line = line.replaceFirst("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 2 keeps the rest of the line as one argument, so a barcode may contain
            // spaces. tag and barcode lines must have an argument, because words[1] is read
            // without a check.
            String[] words = line.split("\\s+", 2);
            if (words[0].equals("tag")) {
                host.tag(words[1]);
            } else if (words[0].equals("barcode")) {
                // The length is the UTF-8 byte count, so the whole text is meant to reach the app.
                host.barcode(words[1], words[1].getBytes(StandardCharsets.UTF_8).length);
            } else if (words[0].equals("image")) {
                host.image();
            } else {
                // Any words after the method name are not used.
                BinaryMessenger.Reply reply = host.call(words[0]);
                System.out.println(reply.replied ? "reply: " + reply.value : "no reply");
            }
            List<String> toDart = host.sent();
            // sent and toasts persist across lines, so each outgoing call and toast is printed
            // once.
            for (; sent < toDart.size(); sent++) {
                System.out.println("to Dart: " + toDart.get(sent));
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // A toast's text is read from its shadow's "text" field by reflection.
                System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
            }
        }
        host.destroy();
        System.out.println("activity destroyed");
    }
}
