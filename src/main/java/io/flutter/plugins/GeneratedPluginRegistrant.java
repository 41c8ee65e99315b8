/*
 * Adds four plugins to the engine's plugin registry in a fixed order: face capture, user data, the
 * Unity bridge and the marketing cloud bridge. Each add has its own try block, so a plugin whose
 * construction or attachment throws is logged and skipped, and the plugins after it are still
 * registered.
 */
package io.flutter.plugins;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plugins with the engine, as the Flutter tool generates it.
 */
@Keep
public final class GeneratedPluginRegistrant {
  /**
   * Log tag for every registration failure below.
   */
  private static final String TAG = "GeneratedPluginRegistrant";

  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    try {
      flutterEngine.getPlugins().add(new facecapture.FaceCapturePlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin udx_nec, facecapture.FaceCapturePlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new storage.UserDataPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin app_data, storage.UserDataPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.talbeza.upr_unity.UprUnityPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin upr_unity, com.talbeza.upr_unity.UprUnityPlugin", e);
    }
    try {
      flutterEngine.getPlugins().add(new com.example.sfmc_plugin.SfmcPlugin());
    } catch (Exception e) {
      Log.e(TAG, "Error registering plugin sfmc_plugin, com.example.sfmc_plugin.SfmcPlugin", e);
    }
  }
}
