package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for the Flutter embedding's activity (not served here): it creates an engine and hands
 * it to configureFlutterEngine so that the app registers its plugins. No Dart runs; the host's
 * part speaks for it.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Flutter's activity, the engine here gets no context and no Dart runs.
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    /** Configures the engine; overridden by the app. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return engine;
    }
}
