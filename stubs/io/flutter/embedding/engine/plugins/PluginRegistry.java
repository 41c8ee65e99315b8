// Stand-in for the Flutter embedding (not served by any registry): the engine's plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
  void add(FlutterPlugin plugin);

  FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
