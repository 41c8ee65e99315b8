/*
 * Flutter plugin that listens on the "upr_unity" method channel and starts one of two activities
 * for result with request code 1. onAttachedToEngine must run first to register the handler, and
 * onAttachedToActivity must have stored the host activity before any launch call, because both
 * launch branches use that field directly. Each launch replies success with null right after
 * starting the activity, without waiting for its result.
 */
package com.talbeza.upr_unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talbeza.upr_unity.minions.UnityActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class UprUnityPlugin implements
    FlutterPlugin,
    MethodChannel.MethodCallHandler,
    ActivityAware {
  private MethodChannel channel;
  private Context context;
  private Activity activity;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    this.context = flutterPluginBinding.getApplicationContext();

    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "upr_unity");
    channel.setMethodCallHandler(this);
  }

  @Override public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if ("launchUnity".equals(call.method)) {
      var intent = new Intent(activity, PluginUnityActivity.class);
      // REORDER_TO_FRONT brings an instance of the activity already in the task to the front
      // rather than starting another.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      activity.startActivityForResult(intent, 1);
      result.success(null);
    } else if ("launchUnityMinions".equals(call.method)) {
      var intent = new Intent(activity, UnityActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      // call.argument returns null when an argument is absent, and that null is put as the extra;
      // the "playerID" argument is passed on under the key "universalId".
      String environment = call.argument("environment");
      String playerId = call.argument("playerID");
      intent.putExtra("environment", environment);
      intent.putExtra("universalId", playerId);
      activity.startActivityForResult(intent, 1);
      result.success(null);
    } else {
      // Any other method name goes to result.notImplemented().
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared; the context and activity fields keep their last values.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  /**
   * These callbacks leave the stored activity untouched, so it keeps pointing at the last activity
   * attached.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivity() {

  }
}
