/*
 * Robolectric tests that drive SfmcPlugin over the "sfmc_plugin" method channel through the
 * support.Dart helper. They check each reply, the state of the MarketingCloudSdk and SFMCSdk
 * singletons, and the calls the plugin sends back to Dart. Every test gets a fresh engine and
 * plugin from attach(), but the SDK objects are process-wide singletons. For that reason the
 * counting tests compare against a starting value rather than zero.
 */
package com.example.sfmc_plugin;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.messages.iam.InAppMessage;
import com.salesforce.marketingcloud.messages.iam.InAppMessageManager;
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Dart;

@RunWith(RobolectricTestRunner.class)
public class SfmcPluginTest {
  private final Context app = RuntimeEnvironment.getApplication();
  /**
   * Shared SDK singleton, so state such as inbox messages and handled push messages can carry over
   * from earlier tests.
   */
  private final MarketingCloudSdk push = MarketingCloudSdk.getInstance();
  private FlutterEngine engine;
  /**
   * Calls the plugin makes to Dart, in the order they were sent; index 0 is the handshake sent
   * while the plugin attaches.
   */
  private List<MethodCall> toDart;
  private SfmcPlugin plugin;

  /**
   * Listening starts before the plugin is added so that the handshake sent during attachment is
   * captured as the first entry of toDart.
   */
  @Before
  public void attach() {
    engine = new FlutterEngine(app);
    toDart = Dart.listen(engine, "sfmc_plugin");
    plugin = new SfmcPlugin();
    engine.getPlugins().add(plugin);
  }

  private Dart.Reply call(String method, Object arguments) {
    return call(method, arguments, "success");
  }

  /**
   * Fails unless the reply has the expected kind ("success", "error", ...); the assertion message
   * carries the method, arguments and reply value so a failure shows which call went wrong. The
   * reply is returned so callers can check its value.
   */
  private Dart.Reply call(String method, Object arguments, String kind) {
    Dart.Reply reply = Dart.call(engine, "sfmc_plugin", method, arguments);
    assertEquals(method + " " + arguments + " " + reply.value, kind, reply.kind);
    return reply;
  }

  /**
   * The handshake carries the DartExecutor's hash code as engine_id. The engine is cached under
   * "sfmc_plugin_main_isolate", and the attached plugin becomes the Companion instance.
   */
  @Test
  public void handshakeCachesTheEngineWhenDartAnswers() {
    assertEquals("flutter_engine_handshake", toDart.get(0).method);
    assertEquals(Map.of("engine_id", engine.getDartExecutor().hashCode()), toDart.get(0).arguments);
    assertSame(engine, FlutterEngineCache.getInstance().get("sfmc_plugin_main_isolate"));
    assertSame(plugin, SfmcPlugin.Companion.getInstance());

    // This second engine has no Dart listener, so its handshake gets no answer; the cache must
    // still hold the first engine, which shows that caching waits for Dart's reply.
    FlutterEngine unanswered = new FlutterEngine(app);
    unanswered.getPlugins().add(new SfmcPlugin());
    assertSame(engine, FlutterEngineCache.getInstance().get("sfmc_plugin_main_isolate"));
  }

  @Test
  public void initializeSetsTheListenerAndTypeface() throws Exception {
    assertEquals(true, call("initialize", null).value);
    assertNotNull(push.getInAppMessageManager().getTypeface());
    assertTrue(push.getInAppMessageManager().state().getBoolean("listenerSet"));
  }

  /**
   * A missing key and an empty string are refused alike with the same message. Profile attributes
   * check the key before the value: an empty value gives the value error only once a key is
   * present.
   */
  @Test
  public void contactKeyAndProfileAttributes() {
    assertEquals(true, call("setContactKey", Map.of("contactKey", "c-1")).value);
    assertEquals("c-1", call("getContactKey", null).value);
    assertEquals("Contact Key is not valid", call("setContactKey", Map.of(), "error").value);
    assertEquals("Contact Key is not valid", call("setContactKey", Map.of("contactKey", ""), "error").value);

    assertEquals(true, call("setProfileAttribute", Map.of("key", "tier", "value", "gold")).value);
    assertEquals("gold", SFMCSdk.getInstance().getIdentity().getProfileAttributes().get("tier"));
    assertEquals(true, call("clearProfileAttribute", Map.of("key", "tier")).value);
    assertFalse(SFMCSdk.getInstance().getIdentity().getProfileAttributes().containsKey("tier"));
    assertEquals("Attribute Key is not valid", call("setProfileAttribute", Map.of("value", "v"), "error").value);
    assertEquals("Attribute Value is not valid",
        call("setProfileAttribute", Map.of("key", "k", "value", ""), "error").value);
    assertEquals("Attribute Key is not valid", call("clearProfileAttribute", Map.of("key", ""), "error").value);
  }

  @Test
  public void tagsTokenAndPush() {
    assertEquals(true, call("addTag", Map.of("tag", "vip")).value);
    assertTrue(push.getRegistrationManager().getTags().contains("vip"));
    assertEquals(true, call("removeTag", Map.of("tag", "vip")).value);
    assertFalse(push.getRegistrationManager().getTags().contains("vip"));
    // Empty and missing tags are both refused, for add and for remove.
    assertEquals("Tag is not valid", call("addTag", Map.of("tag", ""), "error").value);
    assertEquals("Tag is not valid", call("removeTag", Map.of(), "error").value);

    assertEquals(true, call("setDeviceToken", Map.of("token", "tok-1")).value);
    assertEquals("tok-1", push.getPushMessageManager().getPushToken());
    assertEquals(true, call("setPushEnabled", Map.of("isEnabled", false)).value);
    assertFalse(push.getPushMessageManager().isPushEnabled());
    // Push is turned back on so that the shared SDK is left enabled for later tests.
    call("setPushEnabled", Map.of("isEnabled", true));
    assertTrue(push.getPushMessageManager().isPushEnabled());
  }

  /**
   * Starting from whatever unread count earlier tests left, for example 2: delivering in-1 (flag
   * false) and in-2 (flag true) raises it to 3. Deleting in-1 brings it back to 2, so in-1 is the
   * one counted as unread.
   */
  @Test
  public void inboxCountAndDelete() {
    int unread = (Integer) call("getUnreadMessageCount", null).value;
    push.getInboxMessageManager().deliverMessage("in-1", false);
    push.getInboxMessageManager().deliverMessage("in-2", true);
    assertEquals(unread + 1, call("getUnreadMessageCount", null).value);
    assertEquals(true, call("deleteMessage", Map.of("messageId", "in-1")).value);
    assertEquals(unread, call("getUnreadMessageCount", null).value);
  }

  /**
   * handleMessage parses the JSON text into a RemoteMessage whose data map holds the inner "data"
   * object, and hands it to the push manager. Text that is not JSON gives an error and adds
   * nothing.
   */
  @Test
  public void handleMessageHandsOnARemoteMessage() throws Exception {
    int handled = push.getPushMessageManager().getMessages().size();
    assertEquals(true, call("handleMessage", Map.of("message", "{\"data\": {\"title\": \"Hi\"}}")).value);
    List<com.google.firebase.messaging.RemoteMessage> messages = push.getPushMessageManager().getMessages();
    assertEquals(handled + 1, messages.size());
    assertEquals("Hi", messages.get(handled).getData().get("title"));
    call("handleMessage", Map.of("message", "not a message"), "error");
    assertEquals(handled + 1, messages.size());

    // The SDK log comes back as indented JSON whose PushMessageManager section counts the handled
    // messages, including the one just added.
    String logs = (String) call("getSdkLogs", null).value;
    assertEquals(handled + 1, new JSONObject(logs).getJSONObject("PushMessageManager").getInt("messagesHandled"));
    assertTrue(logs.startsWith("{\n  \""));
  }

  /**
   * Delivering an in-app message only stores its id in the "preference" SharedPreferences under
   * "messageId". toDart still holds just the handshake until Dart sends shouldShowMessage true.
   * That call sends inAppMessageShown with the converter's {"id": ...} map and removes the stored
   * id.
   */
  @Test
  public void inAppMessagesWaitUntilDartAllowsThem() {
    call("initialize", null);
    InAppMessageManager inApp = push.getInAppMessageManager();
    inApp.deliverMessage(new InAppMessage("iam-1"));
    // Runs the work the plugin posted to the main looper before the assertions look at toDart.
    shadowOf(getMainLooper()).idle();
    assertEquals(1, toDart.size());
    assertEquals("iam-1", app.getSharedPreferences("preference", 0).getString("messageId", null));

    assertEquals(true, call("shouldShowMessage", Map.of("show", true)).value);
    shadowOf(getMainLooper()).idle();
    assertEquals("inAppMessageShown", toDart.get(1).method);
    assertEquals(Map.of("id", "iam-1"), toDart.get(1).arguments);
    assertFalse(app.getSharedPreferences("preference", 0).contains("messageId"));
    inApp.closeMessage();
    shadowOf(getMainLooper()).idle();
    assertEquals("inAppMessageClose", toDart.get(2).method);

    // When show is false before and after iam-2 arrives, nothing more reaches Dart (size stays 3:
    // handshake, shown, close) and no id is left stored.
    Dart.call(engine, "sfmc_plugin", "shouldShowMessage", Map.of("show", false));
    inApp.deliverMessage(new InAppMessage("iam-2"));
    Dart.call(engine, "sfmc_plugin", "shouldShowMessage", Map.of("show", false));
    shadowOf(getMainLooper()).idle();
    assertEquals(3, toDart.size());
    assertFalse(app.getSharedPreferences("preference", 0).contains("messageId"));
  }
}
