package com.talbeza.upr_unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talbeza.upr_unity.minions.UnityActivity;

import jf.a_2;

import kf.c_2;

import sf.i_2;
import sf.j_2;

public final class UprUnityPlugin implements
    a_2,
    j_2.c_2,
    kf.a_2 {
  private j_2 channel;
  private Context context;
  private Activity activity;

  @Override
  public void onAttachedToEngine(a_2.b_2 flutterPluginBinding) {
    this.context = flutterPluginBinding.a();

    // Calls are handled only under the name "upr_unity".
    channel = new j_2(flutterPluginBinding.b(), "upr_unity");
    channel.e(this);
  }

  @Override public void onMethodCall(i_2 call, j_2.d_2 result) {
    // Needs an attached activity; the activity field is null until onAttachedToActivity runs.
    if ("launchUnity".equals(call.a)) {
      var intent = new Intent(activity, PluginUnityActivity.class);
      // REORDER_TO_FRONT brings a running instance forward instead of starting another one.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      // Both launches use request code 1.
      activity.startActivityForResult(intent, 1);
    } else if ("launchUnityMinions".equals(call.a)) {
      var intent = new Intent(activity, UnityActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      // The "playerID" argument is passed on under the extra key "universalId".
      String environment = call.a("environment");
      String playerId = call.a("playerID");
      intent.putExtra("environment", environment);
      intent.putExtra("universalId", playerId);
      activity.startActivityForResult(intent, 1);
    } else {
      // Any other method name goes to result.c().
      result.c();
    }
  }

  @Override
  public void onDetachedFromEngine(a_2.b_2 binding) {
    channel.e(null);
  }

  @Override
  public void onAttachedToActivity(c_2 binding) {
    activity = binding.q();
  }

  /**
   * The activity field is left unchanged here; only onAttachedToActivity replaces it.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(c_2 binding) {

  }

  @Override
  public void onDetachedFromActivity() {

  }
}
