package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.b;

/**
 * Stand-in for the Flutter embedding's activity (not served here): it creates an engine and hands
 * it to z so that the app registers its plugins. No Dart runs; the host's part speaks for it.
 */
public class e_2 extends Activity {
    private b engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new b();
        z(engine);
    }

    /** Configures the engine; overridden by the app. */
    public void z(b flutterEngine) {
    }

    public b getEngine() {
        return engine;
    }
}
