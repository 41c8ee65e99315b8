// Stand-in for the Flutter embedding (not served by any registry): where Flutter assets lie
// among the app's assets.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
  public String getLookupKeyForAsset(String asset, String packageName) {
    return "flutter_assets/packages/" + packageName + "/" + asset;
  }
}
