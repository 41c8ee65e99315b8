/*
 * Robolectric tests of UnityActivity and PluginUnityActivity, where UnityHarness records the JSON
 * messages sent to Unity. They cover the INITIAL_LOAD built from raw config resources for each
 * environment, a blank config when that resource is not JSON, quitting, syncing players with the
 * host, dispatch of other message types, the back button, and UnityFragment queueing messages
 * until its view exists.
 */
package com.talbeza.upr_unity.minions;

import static com.talbeza.upr_unity.minions.UnityHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.view.ViewGroup;

import com.talbeza.upr_unity.PluginUnityActivity;
import com.talbeza.upr_unity.R;
import com.talbeza.upr_unity.UprUnityPluginUtilities;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
  private static Intent intent() {
    return new Intent(RuntimeEnvironment.getApplication(), UnityActivity.class);
  }

  /**
   * The first message sent after start must be INITIAL_LOAD; its payload is JSON carried as a
   * string and is parsed a second time.
   */
  private static JSONObject initialLoad() throws Exception {
    JSONObject message = sent().get(0);
    assertEquals("INITIAL_LOAD", message.getString("type"));
    return new JSONObject(message.getString("payload"));
  }

  @Test
  public void startSendsTheEnvironmentsInitialLoad() throws Exception {
    // "Staging" selects the staging config and the universalId extra is echoed. With no extras the
    // development config is used and universalId is an empty string.
    start(intent().putExtra("environment", "Staging").putExtra("universalId", "u-1"));
    JSONObject load = initialLoad();
    assertEquals("https://ipb.staging.example",
        load.getJSONObject("playhubConfig").getJSONObject("ipb").getString("IPB_BASE_URL"));
    assertEquals("P331", load.getString("sceneName"));
    assertEquals("u-1", load.getString("universalId"));

    start(intent());
    load = initialLoad();
    assertEquals("minions_development.dat",
        load.getJSONObject("playhubConfig").getJSONObject("persistence").getString("LOCAL_DATA_FILE"));
    assertEquals("", load.getString("universalId"));
  }

  /** An application whose raw resources hold no JSON. */
  public static class UnparsableConfigApplication extends Application {
    /**
     * Every raw resource opens as text that is not JSON, so the config parse fails for any
     * environment.
     */
    @Override
    public Resources getResources() {
      Resources base = super.getResources();
      return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
        @Override
        public InputStream openRawResource(int id) {
          return new ByteArrayInputStream("not a config".getBytes());
        }
      };
    }
  }

  /**
   * The blank config still has every section, with empty strings, empty arrays and false flags, so
   * Unity gets the full shape.
   */
  @Test
  @Config(application = UnparsableConfigApplication.class)
  public void anUnparsableConfigSendsABlankOne() throws Exception {
    start(intent());
    JSONObject config = initialLoad().getJSONObject("playhubConfig");
    assertEquals("", config.getJSONObject("persistence").getString("LOCAL_DATA_FILE"));
    assertEquals("", config.getJSONObject("universalApi").getString("UNIVERSAL_API_KEY"));
    assertEquals(0, config.getJSONObject("gameAssets").getJSONArray("override").length());
    assertFalse(config.getJSONObject("hardwareAccess").getBoolean("GPS"));
  }

  @Test
  public void quitAndOpenSettingsQuitThePlayerAndDetach() throws Exception {
    // Quit, open settings and text that is not JSON all quit the player and detach UnityFragment
    // but leave the activity running.
    for (String message : new String[] {"{\"type\":\"QUIT_UNITY\"}", "{\"type\":\"OPEN_SETTINGS\"}", "not json"}) {
      UnityActivity activity = start(intent()).get();
      UnityFragment unity = fragment(activity, UnityFragment.class);
      UnityPlayer player = player(unity);
      activity.processMessageFromUnity(message);
      idle();
      assertTrue(message, player.isQuit());
      assertTrue(message, unity.isDetached());
      assertFalse(message, activity.isFinishing());
    }
  }

  /**
   * SYNC_WITH_HOST passes on the currentIDs and resetData extras; without them the player list is
   * empty and resetData is false.
   */
  @Test
  public void gameLoadedSyncsThePlayersWithTheHost() throws Exception {
    UnityActivity activity = start(intent()
        .putExtra("currentIDs", new String[] {"p1", "p2"}).putExtra("resetData", true)).get();
    activity.processMessageFromUnity("{\"type\":\"ON_GAME_LOADED\"}");
    idle();
    assertEquals("SYNC_WITH_HOST", last().getString("type"));
    assertEquals("{\"playerIDs\":[\"p1\",\"p2\"],\"resetData\":true}", last().getString("payload"));

    activity = start(intent()).get();
    activity.processMessageFromUnity("{\"type\":\"ON_GAME_LOADED\"}");
    idle();
    assertEquals("{\"playerIDs\":[],\"resetData\":false}", last().getString("payload"));
  }

  /**
   * ANALYTIC_EVENT is dispatched on its payload's eventType: page_view, event, or anything else
   * for the default handler, which prints no newline. ADD_PLAYER and REMOVE_PLAYER print their
   * payload and print nothing without one, and an unknown type goes to the default handler.
   */
  @Test
  public void otherMessagesGoToTheirHandlers() {
    UnityActivity activity = start(intent()).get();
    String pageView = "{\\\"eventType\\\":\\\"page_view\\\",\\\"eventValue\\\":\\\"home\\\"}";
    assertEquals("Handle PAGE VIEW events\n", printed(() -> activity.processMessageFromUnity(
        "{\"type\":\"ANALYTIC_EVENT\",\"payload\":\"" + pageView + "\"}")));
    assertEquals("Handle EVENT events\n", printed(() -> activity.processMessageFromUnity(
        "{\"type\":\"ANALYTIC_EVENT\",\"payload\":\"{\\\"eventType\\\":\\\"event\\\"}\"}")));
    assertEquals("Handle default events", printed(() -> activity.processMessageFromUnity(
        "{\"type\":\"ANALYTIC_EVENT\",\"payload\":\"{}\"}")));
    assertEquals("p7\n", printed(() -> activity.processMessageFromUnity("{\"type\":\"ADD_PLAYER\",\"payload\":\"p7\"}")));
    assertEquals("p8\n", printed(() -> activity.processMessageFromUnity("{\"type\":\"REMOVE_PLAYER\",\"payload\":\"p8\"}")));
    assertEquals("", printed(() -> activity.processMessageFromUnity("{\"type\":\"ADD_PLAYER\"}")));
    assertEquals("Handle default unityMessage\n", printed(() -> activity.processMessageFromUnity("{\"type\":\"DANCE\"}")));
  }

  /**
   * A back press followed by pause quits the player, detaches UnityFragment and finishes the
   * activity.
   */
  @Test
  public void backQuitsThePlayerAndFinishes() throws Exception {
    ActivityController<UnityActivity> controller = start(intent());
    UnityActivity activity = controller.get();
    UnityFragment unity = fragment(activity, UnityFragment.class);
    UnityPlayer player = player(unity);
    activity.getOnBackPressedDispatcher().onBackPressed();
    controller.pause();
    idle();
    assertTrue(player.isQuit());
    assertTrue(unity.isDetached());
    assertTrue(activity.isFinishing());

    // After the "NFC Disabled" dialog no scan has started either.
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
    controller = start(intent());
    // An NFC_READ with an empty payload object, while NFC is off, only shows the dialog.
    controller.get().processMessageFromUnity("{\"type\":\"NFC_READ\",\"payload\":\"{}\"}");
    idle();
    assertEquals("NFC Disabled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    controller.get().getOnBackPressedDispatcher().onBackPressed();
    controller.pause();
    idle();
    assertTrue(controller.get().isFinishing());
  }

  /**
   * OPEN_SCENE is sent right after INITIAL_LOAD, and pause and resume reach the player. A fragment
   * with no view yet queues its messages and sends them in call order once commitNow gives it a
   * view. With before = n, sent(n) is the universal ID and sent(n + 1) is scene S1.
   */
  @Test
  public void unityFragmentSendsScenesIdsAndQueuesUntilItsViewExists() throws Exception {
    ActivityController<UnityActivity> controller = start(intent());
    UnityFragment unity = fragment(controller.get(), UnityFragment.class);
    unity.openScene("P2");
    unity.sendUniversalID("u-9");
    assertEquals("{\"type\":\"OPEN_SCENE\",\"payload\":\"P2\",\"correlationId\":null,\"status\":null}",
        sent().get(1).toString());
    assertEquals("RECEIVE_UNIVERSAL_ID", last().getString("type"));
    assertEquals("u-9", last().getString("payload"));
    controller.pause();
    assertTrue(player(unity).isPaused());
    controller.resume();
    assertFalse(player(unity).isPaused());

    UnityFragment late = new UnityFragment();
    late.sendUniversalID("early");
    late.openScene("S1");
    int before = sent().size();
    controller.get().getSupportFragmentManager().beginTransaction().add(R.id.unityLayout, late).commitNow();
    assertEquals(before + 2, sent().size());
    assertEquals("RECEIVE_UNIVERSAL_ID", sent().get(before).getString("type"));
    assertEquals("S1", last().getString("payload"));
  }

  /**
   * The player's view is the first child of the content view, and UprUnityPluginUtilities holds
   * the activity. PAUSE_GAME leaves both running, while QUIT_GAME quits the player and finishes
   * the activity.
   */
  @Test
  public void pluginUnityActivityShowsThePlayerAndQuitsOnQuitGame() throws Exception {
    PluginUnityActivity activity = Robolectric.buildActivity(PluginUnityActivity.class).setup().get();
    // mUnityPlayer is protected, so it is read through reflection.
    Field field = PluginUnityActivity.class.getDeclaredField("mUnityPlayer");
    field.setAccessible(true);
    UnityPlayer player = (UnityPlayer) field.get(activity);
    assertSame(player.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    assertSame(activity, UprUnityPluginUtilities.activity);
    UprUnityPluginUtilities.unityMessage("PAUSE_GAME");
    assertFalse(activity.isFinishing() || player.isQuit());
    UprUnityPluginUtilities.unityMessage("QUIT_GAME");
    assertTrue(activity.isFinishing());
    assertTrue(player.isQuit());
  }
}
