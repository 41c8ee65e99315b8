// Stand-in for the Unity engine's player (not served by any registry): a plain view, its pause,
// resume, quit and focus kept as state, and every message sent to Unity kept in order and logged,
// so that a run can read what reached Unity. No game runs.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
  private static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

  private final FrameLayout view;
  private boolean paused;
  private boolean quit;
  private boolean windowFocused;

  public UnityPlayer(Context context) {
    view = new FrameLayout(context);
    view.setFocusable(true);
  }

  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    sentMessages.add(new String[] {gameObject, methodName, message});
    Log.i("UnityPlayer", gameObject + "/" + methodName + ": " + message);
  }

  /** Each message sent so far: game object, method and message. */
  public static List<String[]> getSentMessages() {
    return sentMessages;
  }

  public View getView() {
    return view;
  }

  public boolean requestFocus() {
    return view.requestFocus();
  }

  public void windowFocusChanged(boolean hasFocus) {
    windowFocused = hasFocus;
  }

  public void pause() {
    paused = true;
  }

  public void resume() {
    paused = false;
  }

  public void quit() {
    quit = true;
  }

  public boolean isPaused() {
    return paused;
  }

  public boolean isQuit() {
    return quit;
  }

  public boolean hasWindowFocus() {
    return windowFocused;
  }
}
