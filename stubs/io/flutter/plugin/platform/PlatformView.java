// Stand-in for the Flutter embedding (not served by any registry): a native view shown in the app.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  default void onFlutterViewAttached(View flutterView) {
  }

  default void onFlutterViewDetached() {
  }

  void dispose();
}
