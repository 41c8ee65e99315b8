package storage;

import static org.junit.Assert.assertEquals;

import com.talbeza.upr_japan.MainActivity;

import device.AndroidKeyStoreStandIn;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import support.Dart;
import support.SavedUserFile;

@RunWith(RobolectricTestRunner.class)
public class UserDataPluginTest {
  /**
   * These map to the file's KEY_SHARED_PREFS_USER_NAME, KEY_SHARED_PREFS_USER_PWORD and
   * KEY_SHARED_PREFS_GUESTS_ID keys.
   */
  private static final String[] METHODS = {"getUserEmailId", "getUserPassword", "getUserGuestId"};

  @Before
  public void installKeystore() {
    AndroidKeyStoreStandIn.install();
  }

  private static FlutterEngine startWithFile(String json) throws Exception {
    // null writes no file, so the plugin finds none.
    if (json != null) {
      SavedUserFile.write(RuntimeEnvironment.getApplication(), json);
    }
    return Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
  }

  @Test
  public void answersTheSavedValues() throws Exception {
    FlutterEngine engine = startWithFile("{\"KEY_SHARED_PREFS_USER_NAME\": \"guest@park.example\","
        + " \"KEY_SHARED_PREFS_USER_PWORD\": \"secret\", \"KEY_SHARED_PREFS_GUESTS_ID\": \"G-1\"}");
    assertEquals("guest@park.example", Dart.call(engine, "appData", "getUserEmailId", null).value);
    assertEquals("secret", Dart.call(engine, "appData", "getUserPassword", null).value);
    assertEquals("G-1", Dart.call(engine, "appData", "getUserGuestId", null).value);
    // A method outside the three is answered notImplemented.
    assertEquals("notImplemented", Dart.call(engine, "appData", "getUserAge", null).kind);
  }

  @Test
  public void missingOrNonStringValuesAnswerEmpty() throws Exception {
    // A number, a null and a missing key: each of the three calls answers "".
    FlutterEngine engine = startWithFile("{\"KEY_SHARED_PREFS_USER_NAME\": 42, \"KEY_SHARED_PREFS_GUESTS_ID\": null}");
    for (String method : METHODS) {
      assertEquals(method, "", Dart.call(engine, "appData", method, null).value);
    }
  }

  @Test
  public void withoutAFileEachCallAnswersEmpty() throws Exception {
    FlutterEngine engine = startWithFile(null);
    for (String method : METHODS) {
      Dart.Reply reply = Dart.call(engine, "appData", method, null);
      assertEquals(method, "success", reply.kind);
      assertEquals(method, "", reply.value);
    }
  }

  @Test
  public void afterDetachingCallsAnswerContextIsNull() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // The plugin is taken from the engine before the destroy so it can still be called afterwards.
    UserDataPlugin plugin = (UserDataPlugin) controller.get().getFlutterEngine().getPlugins().get(UserDataPlugin.class);
    controller.pause().stop().destroy();
    for (String method : METHODS) {
      Dart.Reply reply = new Dart.Reply();
      plugin.onMethodCall(new MethodCall(method, null), reply);
      assertEquals(method, "error", reply.kind);
      // Reply.value holds the error code for an error reply.
      assertEquals(method, "Context Is Null", reply.value);
    }
  }
}
