// Stand-in for the Flutter embedding (not served by any registry): the activity a plugin serves.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
  Activity getActivity();
}
