// Stand-in for the Flutter embedding (not served by any registry): makes the platform views of one
// view type.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
  /** The creation arguments reach create as objects here, so the codec is not used. */
  public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
  }

  public abstract PlatformView create(Context context, int viewId, Object args);
}
