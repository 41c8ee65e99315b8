// Stand-in for the Flutter embedding (not served by any registry): holds the plugins, the
// messenger, the platform views and the localization channel, and hands plugins the activity.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.LinkedHashMap;
import java.util.Map;

import locale.AppLocalizer;

public class FlutterEngine {
  private final DartExecutor dartExecutor = new DartExecutor();
  private final PlatformViewsController platformViewsController = new PlatformViewsController(dartExecutor);
  private final AppLocalizer localizationPlugin;
  private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
  private final FlutterPlugin.FlutterPluginBinding pluginBinding;
  private final PluginRegistry pluginRegistry = new PluginRegistry() {
    @Override
    public void add(FlutterPlugin plugin) {
      if (plugins.containsKey(plugin.getClass())) {
        return;
      }
      plugins.put(plugin.getClass(), plugin);
      plugin.onAttachedToEngine(pluginBinding);
      if (activityBinding != null && plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }

    @Override
    public FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass) {
      return plugins.get(pluginClass);
    }
  };
  private ActivityPluginBinding activityBinding;

  /**
   * No Dart VM or native engine starts here, unlike the real constructor; the objects are only
   * wired together.
   */
  public FlutterEngine(Context context) {
    Context applicationContext = context.getApplicationContext();
    pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, this);
    localizationPlugin = new AppLocalizer(applicationContext, new LocalizationChannel(dartExecutor));
  }

  public PluginRegistry getPlugins() {
    return pluginRegistry;
  }

  public DartExecutor getDartExecutor() {
    return dartExecutor;
  }

  public PlatformViewsController getPlatformViewsController() {
    return platformViewsController;
  }

  public AppLocalizer getLocalizationPlugin() {
    return localizationPlugin;
  }

  /** Hands every ActivityAware plugin the activity; its platform views go in flutterView. */
  public void attachToActivity(Activity activity, ViewGroup flutterView) {
    activityBinding = () -> activity;
    platformViewsController.attach(activity, flutterView);
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
      }
    }
  }

  public void detachFromActivity() {
    platformViewsController.detach();
    for (FlutterPlugin plugin : plugins.values()) {
      if (plugin instanceof ActivityAware) {
        ((ActivityAware) plugin).onDetachedFromActivity();
      }
    }
    activityBinding = null;
  }

  /**
   * Only the plugins are detached here, while the real engine's destroy also detaches any attached
   * activity and releases the native engine.
   */
  public void destroy() {
    for (FlutterPlugin plugin : plugins.values()) {
      plugin.onDetachedFromEngine(pluginBinding);
    }
    plugins.clear();
  }
}
