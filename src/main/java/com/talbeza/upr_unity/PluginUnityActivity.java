package com.talbeza.upr_unity;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Shows the Unity player full screen; UprUnityPluginUtilities holds it so that Unity can quit it.
 */
public class PluginUnityActivity extends Activity {
  protected UnityPlayer mUnityPlayer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mUnityPlayer = new UnityPlayer(this);
    setContentView(mUnityPlayer.getView());
    mUnityPlayer.requestFocus();
    UprUnityPluginUtilities.Companion.setActivity(this);
  }

  public void quitPlayer() {
    mUnityPlayer.quit();
    finish();
  }
}
