package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method channel (not served here): calls pass through the engine's
 * BinaryMessenger.
 */
public class MethodChannel {
    /** Answers Dart's calls on the channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** Takes the reply to one call. */
    public interface Result {
        /**
         * Flutter's Result also has error and notImplemented.
         */
        void success(Object result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    /** Sends a call to Dart. */
    public void invokeMethod(String method, Object arguments) {
        // The call is stored unencoded and without this channel's name.
        messenger.send(new MethodCall(method, arguments));
    }
}
