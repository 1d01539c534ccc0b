/*
 * Unlike Flutter's interface, which moves ByteBuffers, calls pass here as MethodCall objects with
 * no codec.
 */
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger (not served here). The host's part plays Dart: call
 * delivers a method call to the handler set for a channel, and sentToDart keeps each call that a
 * channel sends to Dart.
 */
public class BinaryMessenger {
    /** Keeps the reply to one call, if any came. */
    public static class Reply implements MethodChannel.Result {
        public boolean replied;
        public Object value;

        @Override
        public void success(Object result) {
            replied = true;
            value = result;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sentToDart = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(MethodCall call) {
        sentToDart.add(call);
    }

    public Reply call(String channel, String method) {
        Reply reply = new Reply();
        // Calls from the Dart side never carry arguments here.
        handlers.get(channel).onMethodCall(new MethodCall(method, null), reply);
        return reply;
    }
}
