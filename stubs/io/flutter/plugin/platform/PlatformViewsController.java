// Stand-in for the Flutter embedding (not served by any registry): keeps the registered view
// types and, on the Dart side's "create" and "dispose" calls on "flutter/platform_views", shows
// platform views in the activity's Flutter view and takes them away again.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final SparseArray<PlatformView> views = new SparseArray<>();
  private Context context;
  private ViewGroup flutterView;

  public PlatformViewsController(BinaryMessenger messenger) {
    new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler(this::onMethodCall);
  }

  @Override
  public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
    if (factories.containsKey(viewTypeId)) {
      return false;
    }
    factories.put(viewTypeId, factory);
    return true;
  }

  public void attach(Context context, ViewGroup flutterView) {
    this.context = context;
    this.flutterView = flutterView;
  }

  public void detach() {
    while (views.size() > 0) {
      disposeView(views.keyAt(0));
    }
    context = null;
    flutterView = null;
  }

  private void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Integer id = call.argument("id");
    if ("create".equals(call.method)) {
      PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
      if (factory == null || flutterView == null || id == null || views.get(id) != null) {
        result.error("error", "Cannot create platform view " + call.arguments, null);
        return;
      }
      // Params reach create as the sent object, unlike Flutter, which first decodes them with the
      // factory's codec.
      PlatformView view = factory.create(context, id, call.argument("params"));
      views.put(id, view);
      // The view is added straight to the Flutter view group, unlike Flutter, which composites
      // platform views through virtual displays or hybrid composition.
      flutterView.addView(view.getView());
      view.onFlutterViewAttached(flutterView);
      result.success(id);
    } else if ("dispose".equals(call.method)) {
      if (id == null || views.get(id) == null) {
        result.error("error", "No platform view " + call.arguments, null);
        return;
      }
      disposeView(id);
      result.success(null);
    } else {
      result.notImplemented();
    }
  }

  private void disposeView(int id) {
    PlatformView view = views.get(id);
    views.remove(id);
    view.onFlutterViewDetached();
    flutterView.removeView(view.getView());
    view.dispose();
  }
}
