/*
 * Test helpers for UnityActivity under Robolectric: start builds the activity from an intent and
 * runs its queued main-looper work, sent and last parse what it sent through UnityPlayer, and
 * fragment and player reach its fragment and that fragment's player. start clears the shared
 * sent-message list first, so sent and last see only the started activity's messages.
 */
package com.talbeza.upr_unity.minions;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts UnityActivity as Android would and reads what reached the Unity player stand-in. */
final class UnityHarness {
  private UnityHarness() {
  }

  static ActivityController<UnityActivity> start(Intent intent) {
    // The list is kept across activities, so clearing it keeps earlier messages out of sent().
    UnityPlayer.getSentMessages().clear();
    ActivityController<UnityActivity> controller = Robolectric.buildActivity(UnityActivity.class, intent).setup();
    idle();
    return controller;
  }

  static void idle() {
    shadowOf(getMainLooper()).idle();
  }

  /** Each message sent to Unity's "Main Camera"/processMessageFromNative, parsed. */
  static List<JSONObject> sent() throws JSONException {
    List<JSONObject> messages = new ArrayList<>();
    for (String[] m : UnityPlayer.getSentMessages()) {
      // Other targets are skipped, and m[2] must be a JSON object or JSONException is thrown.
      if (m[0].equals("Main Camera") && m[1].equals("processMessageFromNative")) {
        messages.add(new JSONObject(m[2]));
      }
    }
    return messages;
  }

  static JSONObject last() throws JSONException {
    List<JSONObject> messages = sent();
    // With no matching message this is get(-1), which throws IndexOutOfBoundsException.
    return messages.get(messages.size() - 1);
  }

  @SuppressWarnings("unchecked")
  static <T extends Fragment> T fragment(UnityActivity activity, Class<T> type) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) {
        return (T) f;
      }
    }
    return null;
  }

  static UnityPlayer player(UnityFragment fragment) throws ReflectiveOperationException {
    // The field is private, hence reflection; a rename gives NoSuchFieldException.
    Field field = UnityFragment.class.getDeclaredField("unityPlayer");
    field.setAccessible(true);
    return (UnityPlayer) field.get(fragment);
  }

  /** Runs body and returns what it printed. */
  static String printed(Runnable body) {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // The finally restores the previous stream even when body throws.
    System.setOut(new PrintStream(buffer, true));
    try {
      body.run();
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }
}
