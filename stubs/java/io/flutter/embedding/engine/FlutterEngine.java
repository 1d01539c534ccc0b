package io.flutter.embedding.engine;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the Flutter engine (not served here): only its Dart executor, the messenger that
 * links Dart and the channels.
 */
public class FlutterEngine {
    /**
     * Unlike Flutter's engine, no Dart runs behind this messenger.
     */
    private final BinaryMessenger dartExecutor = new BinaryMessenger();

    public BinaryMessenger getDartExecutor() {
        return dartExecutor;
    }
}
