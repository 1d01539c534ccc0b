package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method call (not served here).
 */
public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
