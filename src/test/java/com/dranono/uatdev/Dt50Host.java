/*
 * Builds the environment around MainActivity for one test or session. It sets the device name,
 * clears the plugin's static handles, and registers an RfidService binder to answer the app's
 * bind. It then creates the activity so its engine's messenger can carry channel calls. Each
 * driving method (a channel call, a tag, a barcode or image broadcast) ends with settle, so
 * everything the app posts has run and any readiness thread has finished before the caller checks
 * results. sent() then shows what went to Dart.
 */
package com.dranono.uatdev;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import app.rfid.RfidClient;
import com.dranono.uatdev.rfid.RfidScanPlugin;
import dt50.RfidService;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * The host's part around MainActivity under Robolectric: the DT50 (its RFID service and scan
 * head's broadcasts) and the Dart side of the channel. Shared by Dt50Session and the tests.
 */
public class Dt50Host {
    /**
     * The binder that the app's bindService receives; tests read its port, baud and inventory
     * fields.
     */
    public final RfidService service = new RfidService();
    public final ActivityController<MainActivity> controller;
    public final BinaryMessenger messenger;

    public Dt50Host(String device) {
        // Sets Build.DEVICE, which the app reads when deciding whether to bind the reader.
        ShadowBuild.setDevice(device);
        // A new app process: the plugin has no reader or scan head handle yet.
        ReflectionHelpers.setStaticField(RfidScanPlugin.class, "rfidReader", null);
        // Set by reflection, so the names must match RfidScanPlugin's fields.
        ReflectionHelpers.setStaticField(RfidScanPlugin.class, "scanHead", null);
        Intent intent = new Intent("com.ubx.usdk.rfid.RfidService").setPackage("com.ubx.usdk.rfid");
        // The intent must match the app's bind (action and package) for this binder to be
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.ubx.usdk.rfid", "RfidService"), service);
        // setup drives the activity through create, start and resume, so configureFlutterEngine
        // has registered the plugins before the messenger is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The same messenger carries calls in and records the app's calls out in sentToDart.
        messenger = controller.get().getFlutterEngine().getDartExecutor();
    }

    /** Sends a call on the app's channel as Dart would. */
    public BinaryMessenger.Reply call(String method) throws InterruptedException {
        // The channel name must match the one the app registers.
        BinaryMessenger.Reply reply = messenger.call("com.dranono.dt50", method);
        // Settled before returning, so a reply produced by posted work is already filled in.
        settle();
        return reply;
    }

    public void tag(String epc) throws RemoteException, InterruptedException {
        service.putTag(epc);
        settle();
    }

    /** The scan head's decode broadcast, its "length" extra as given. */
    public void barcode(String text, int length) throws InterruptedException {
        // The text goes in as UTF-8 bytes and the length separately, so a test can give a length
        // shorter than the bytes.
        controller.get().sendBroadcast(new Intent("android.intent.ACTION_DECODE_DATA")
                .putExtra("barcode", text.getBytes(StandardCharsets.UTF_8))
                .putExtra("length", length)
                .putExtra("barcodeType", (byte) 0x0B)
                .putExtra("barcode_string", text));
        settle();
    }

    public void image() throws InterruptedException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives real image bytes for the capture broadcast.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        controller.get().sendBroadcast(new Intent("scanner_capture_image_result")
                .putExtra("bitmapBytes", png.toByteArray()));
        settle();
    }

    /** The calls that the app sent to Dart, as "method argument". */
    public List<String> sent() {
        // All calls since the host was built, not only new ones; callers track their own position.
        return messenger.sentToDart.stream().map(c -> c.method + " " + c.arguments).collect(Collectors.toList());
    }

    public void destroy() throws InterruptedException {
        // Guarded, so a test that already destroyed the activity and the later @After call do not
        // destroy it twice.
        if (!controller.get().isDestroyed()) {
            controller.destroy();
            settle();
        }
    }

    /**
     * Runs what was posted to the main thread, waiting (at most 20 s in all) for RfidClient's
     * readiness thread to post its status.
     */
    public void settle() throws InterruptedException {
        // One deadline for the whole loop: 20 s in total, not per pass.
        long end = System.currentTimeMillis() + 20000;
        Thread waiting;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // Finds a live thread whose class is nested in RfidClient.
            waiting = Thread.getAllStackTraces().keySet().stream()
                    .filter(t -> t.getClass().getEnclosingClass() == RfidClient.class).findAny().orElse(null);
            if (waiting != null) {
                // The wait is at least 1 ms, because join(0) would wait with no limit.
                waiting.join(Math.max(1, end - System.currentTimeMillis()));
            }
        } while ((waiting != null || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end);
    }
}
