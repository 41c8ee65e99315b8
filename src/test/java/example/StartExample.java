/*
 * Runs the app under Robolectric and keeps its screens on a stack, with MainActivity at the
 * bottom. run reads the script line by line and turns each line into a Dart call, a Unity message,
 * an NFC tag or a back press on the top screen. After each line, settle idles the main looper,
 * pushes any activity the top screen started, and pops screens that are finishing. It then prints
 * the Unity messages that arrived since the last settle. Native calls to Dart go through the
 * static DartExecutor.dartProgram hook, which prints each call and answers success.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.talbeza.upr_japan.MainActivity;
import com.talbeza.upr_unity.PluginUnityActivity;
import com.talbeza.upr_unity.UprUnityPluginUtilities;
import com.talbeza.upr_unity.minions.UnityActivity;
import com.unity3d.player.UnityPlayer;

import device.AndroidKeyStoreStandIn;
import device.NfcTagDevice;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.SavedUserFile;

/**
 * The app's start (the README's start command; not part of the test run). Starts MainActivity
 * with the device stand-ins in place (NFC present and on, the keystore, a saved user file), then
 * plays the hosts' part from the script named by -Dscript, one line at a time:
 * "<channel> <method> [<JSON arguments>]" is a call from Dart, "unity <JSON>" a message from the
 * Unity game to the Unity activity on screen (on PluginUnityActivity, "unity <text>" is the game's
 * UprUnityPluginUtilities.unityMessage(<text>)), "tag <text>..." an NFC tag held to the phone, and
 * "back" the back button. It prints each reply and each message that reaches Dart or Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  /**
   * A stack: push and peek work on the top, and peekLast gives MainActivity.
   */
  private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
  /**
   * Index into the shared sent-message list, so each Unity message is printed once across all
   * settles.
   */
  private int unityMessagesShown;

  @Test
  public void run() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Installed before SavedUserFile.write, which makes its master key through the Android
    // keystore.
    AndroidKeyStoreStandIn.install();
    SavedUserFile.write(app, "{\"KEY_SHARED_PREFS_USER_NAME\": \"guest@park.example\","
        + " \"KEY_SHARED_PREFS_USER_PWORD\": \"demo-password\", \"KEY_SHARED_PREFS_GUESTS_ID\": \"G-1001\"}");
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
    shadowOf(adapter).setEnabled(true);
    // Static, so it is cleared again once the script is done.
    DartExecutor.dartProgram = (channel, call, result) -> {
      System.out.println("  to Dart on " + channel + ": " + call.method + " " + call.arguments);
      result.success(null);
    };

    System.out.println("start MainActivity");
    screens.push(Robolectric.buildActivity(MainActivity.class).setup());
    FlutterEngine engine = ((MainActivity) screens.peekLast().get()).getFlutterEngine();
    settle();

    // A relative path, resolved against the working directory.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "examples/tour.txt")))) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      System.out.println("> " + line);
      // A limit of 3 keeps JSON arguments with spaces whole: "appData m {\"a\": 1}" gives
      // ["appData", "m", "{\"a\": 1}"].
      String[] words = line.split(" ", 3);
      // The screen on top before this line runs; a screen this line starts is handled by settle.
      Activity top = screens.peek().get();
      if (words[0].equals("unity")) {
        // substring(6) drops "unity " (5 letters and a space).
        if (top instanceof UnityActivity) {
          ((UnityActivity) top).processMessageFromUnity(line.substring(6).trim());
        } else if (top instanceof PluginUnityActivity) {
          UprUnityPluginUtilities.unityMessage(line.substring(6).trim());
        } else {
          System.out.println("  no Unity activity on screen");
        }
      } else if (words[0].equals("tag")) {
        List<NdefRecord> records = new ArrayList<>();
        // Each word becomes one English text record: "tag a b" gives a message of two records.
        for (String text : line.substring(4).trim().split(" ")) {
          records.add(NdefRecord.createTextRecord("en", text));
        }
        shadowOf(adapter).dispatchTagDiscovered(
            new NfcTagDevice(new NdefMessage(records.toArray(new NdefRecord[0])), true, 256).toTag());
        // The session ends 2 s after a tag is handled: wait (up to 6 s) for reader mode to go off.
        for (long end = System.currentTimeMillis() + 6000;
            shadowOf(adapter).isInReaderMode() && System.currentTimeMillis() < end; ) {
          // Idling inside the loop lets posted work run as wall-clock time passes; after 6 s the
          // script goes on even if reader mode is still on.
          Thread.sleep(20);
          shadowOf(getMainLooper()).idle();
        }
      } else if (words[0].equals("back")) {
        // Finishing is not handled here; settle pops the screen if it is finishing.
        top.onBackPressed();
      } else {
        // Arguments are turned into Maps, Lists and plain values; a line with only a channel and a
        // method passes null.
        Object arguments = words.length > 2 ? toJava(new JSONTokener(words[2]).nextValue()) : null;
        engine.getDartExecutor().invokeFromDart(words[0], new MethodCall(words[1], arguments), new Printer());
      }
      settle();
    }
    DartExecutor.dartProgram = null;
  }

  /** Runs posted work, launches what the screen on top started, prints what reached Unity. */
  private void settle() {
    shadowOf(getMainLooper()).idle();
    Intent started;
    // Only the top screen's started intents are read; after a push the new top is asked too, so a
    // chain of starts is followed.
    while ((started = shadowOf(screens.peek().get()).getNextStartedActivity()) != null) {
      // An intent with no component, such as an implicit action, is printed but not launched.
      if (started.getComponent() == null) {
        System.out.println("  started " + started.getAction());
        continue;
      }
      System.out.println("  start " + started.getComponent().getShortClassName());
      try {
        Class<? extends Activity> type =
            Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // The started intent is passed on so the new activity sees its extras.
        screens.push(Robolectric.buildActivity(type, started).setup());
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
      shadowOf(getMainLooper()).idle();
    }
    // Finishing screens are popped from the top, but never the last one.
    while (screens.size() > 1 && screens.peek().get().isFinishing()) {
      System.out.println("  finish " + screens.peek().get().getLocalClassName());
      // Posted work runs between pause and stop, so anything queued on pause runs before the
      // screen is stopped.
      ActivityController<? extends Activity> finished = screens.pop().pause();
      shadowOf(getMainLooper()).idle();
      finished.stop().destroy();
    }
    List<String[]> toUnity = UnityPlayer.getSentMessages();
    for (; unityMessagesShown < toUnity.size(); unityMessagesShown++) {
      String[] m = toUnity.get(unityMessagesShown);
      System.out.println("  to Unity " + m[0] + "/" + m[1] + ": " + m[2]);
    }
  }

  /**
   * Recursive: {"a":[1,null]} becomes a map a=[1, null], with JSONObject.NULL turned into null at
   * any depth.
   */
  private static Object toJava(Object json) throws Exception {
    if (json instanceof JSONObject) {
      Map<String, Object> map = new LinkedHashMap<>();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, toJava(((JSONObject) json).get(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        list.add(toJava(((JSONArray) json).get(i)));
      }
      return list;
    }
    return json == JSONObject.NULL ? null : json;
  }

  /**
   * Prints each reply; an error's details are not shown.
   */
  private static final class Printer implements MethodChannel.Result {
    @Override
    public void success(Object result) {
      System.out.println("  reply: success " + result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      System.out.println("  reply: error " + errorCode + " (" + errorMessage + ")");
    }

    @Override
    public void notImplemented() {
      System.out.println("  reply: not implemented");
    }
  }
}
