package com.dranono.uatdev;

import android.os.Bundle;

import com.dranono.uatdev.rfid.RfidScanPlugin;

import io.flutter.embedding.android.e_2;
import io.flutter.embedding.engine.b;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends e_2 {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    // Releases the static reader and sound handles before the superclass teardown, because they
    // outlive this activity otherwise.
    RfidScanPlugin.onActivityDestroy(this);
    super.onDestroy();
  }

  /**
   * Flutter插件注册
   */
  @Override
  public void z(b flutterEngine) {
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    RfidScanPlugin.register(flutterEngine, this);
  }

}
