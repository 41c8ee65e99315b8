// Stand-in for the Flutter embedding (not served by any registry): the host activity. It makes an
// engine, registers the app's plugins through GeneratedPluginRegistrant (looked up by name, as
// the real host does), hands them the activity and shows a plain view for platform views. The
// app's Dart code is not run.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends ComponentActivity {
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    try {
      Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
          .getDeclaredMethod("registerWith", FlutterEngine.class)
          .invoke(null, flutterEngine);
    } catch (Exception e) {
      Log.w("FlutterActivity", "Plugins not registered", e);
    }
    FrameLayout flutterView = new FrameLayout(this);
    setContentView(flutterView);
    flutterEngine.attachToActivity(this, flutterView);
    flutterEngine.getLocalizationPlugin().updateLocales(getResources().getConfiguration());
  }

  @Override
  protected void onDestroy() {
    flutterEngine.detachFromActivity();
    flutterEngine.destroy();
    super.onDestroy();
  }

  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }
}
