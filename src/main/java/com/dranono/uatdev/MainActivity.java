/*
 * Hosts the Flutter UI and wires device hardware into it: the engine gets the generated plugins
 * plus the RFID and scanner channel, and destroy tears that hardware down.
 */
package com.dranono.uatdev;

import android.os.Bundle;

import com.dranono.uatdev.rfid.RfidScanPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    // Releases the sound pool, reader and scan head before the activity's own teardown runs.
    RfidScanPlugin.onActivityDestroy(this);
    super.onDestroy();
  }

  /**
   * Flutter插件注册
   */
  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    RfidScanPlugin.register(flutterEngine, this);
  }

}
