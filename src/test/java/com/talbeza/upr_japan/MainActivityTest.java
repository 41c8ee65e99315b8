/*
 * Robolectric tests that start the real MainActivity and check what its engine offers. They cover
 * the four registered plugins answering on their channels, the upr_unity channel launching the two
 * Unity activities, and AppLocalizer's string lookup, locale messages, locale parsing and locale
 * resolution.
 */
package com.talbeza.upr_japan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.LocaleList;

import com.example.sfmc_plugin.SfmcPlugin;
import com.talbeza.upr_unity.PluginUnityActivity;
import com.talbeza.upr_unity.UprUnityPlugin;
import com.talbeza.upr_unity.minions.UnityActivity;
import com.zenlabex.udxcustomkit.CaptureConfigManager;

import facecapture.FaceCapturePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import locale.AppLocalizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import storage.UserDataPlugin;
import support.Dart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * setup() takes the activity through create, start and resume, so its Flutter engine and plugins
   * exist on return.
   */
  private static MainActivity start() {
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  @Test
  public void startRegistersAndAttachesTheFourPlugins() {
    List<MethodCall> toDart = new ArrayList<>();
    // Records every call the engine sends to Dart for this test; the finally block clears it again
    // so later tests run without this hook.
    DartExecutor.dartProgram = (channel, call, result) -> toDart.add(call);
    try {
      FlutterEngine engine = start().getFlutterEngine();
      assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
      // Each plugin is looked up in the registry by its own class, which proves each one was added
      // and not just constructed.
      for (Class<?> plugin : Arrays.asList(FaceCapturePlugin.class, UserDataPlugin.class,
          UprUnityPlugin.class, SfmcPlugin.class)) {
        assertTrue(plugin.getName(), plugin.isInstance(engine.getPlugins().get(plugin.asSubclass(
            io.flutter.embedding.engine.plugins.FlutterPlugin.class))));
      }
      // One call per channel confirms that each plugin answers; the platform views call creates a
      // view of the face capture type "udx_nec".
      assertEquals("success", Dart.call(engine, "appData", "getUserEmailId", null).kind);
      assertEquals("success", Dart.call(engine, "sfmc_plugin", "getSdkLogs", null).kind);
      assertEquals("success", Dart.call(engine, "flutter/platform_views", "create",
          Map.of("id", 1, "viewType", "udx_nec")).kind);
      assertNotNull(CaptureConfigManager.Companion.getConfig());
      // The handshake comes first, then setLocale with four strings per locale for the default
      // locale en_US.
      assertEquals("flutter_engine_handshake", toDart.get(0).method);
      assertEquals("setLocale", toDart.get(1).method);
      assertEquals(Arrays.asList("en", "US", "", ""), toDart.get(1).arguments);
    } finally {
      DartExecutor.dartProgram = null;
    }
  }

  /**
   * launchUnityMinions starts UnityActivity for result with request code 1 and the
   * reorder-to-front flag. The call's playerID is passed on under the "universalId" extra.
   * launchUnity starts PluginUnityActivity the same way, and an unknown method is answered as not
   * implemented.
   */
  @Test
  public void uprUnityLaunchesTheUnityActivities() {
    MainActivity activity = start();
    FlutterEngine engine = activity.getFlutterEngine();
    assertEquals("success", Dart.call(engine, "upr_unity", "launchUnityMinions",
        Map.of("environment", "staging", "playerID", "p-1")).kind);
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(UnityActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(1, started.requestCode);
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.intent.getFlags());
    assertEquals("staging", started.intent.getStringExtra("environment"));
    assertEquals("p-1", started.intent.getStringExtra("universalId"));

    assertEquals("success", Dart.call(engine, "upr_unity", "launchUnity", null).kind);
    started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(PluginUnityActivity.class.getName(), started.intent.getComponent().getClassName());
    assertEquals(1, started.requestCode);
    assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, started.intent.getFlags());

    assertEquals("notImplemented", Dart.call(engine, "upr_unity", "launchGame", null).kind);
  }

  /**
   * The app name resolves to the same text with the ja_JP locale and with no locale, and an
   * unknown key succeeds with a null value. A configuration change sends every locale to Dart in
   * order, flattened to four strings each, so two locales give eight strings.
   */
  @Test
  public void localizerAnswersStringsAndSendsLocales() {
    FlutterEngine engine = start().getFlutterEngine();
    assertEquals("UPR Japan", Dart.call(engine, "flutter/localization", "Localization.getStringResource",
        Map.of("key", "app_name", "locale", "ja_JP")).value);
    assertEquals("UPR Japan", Dart.call(engine, "flutter/localization", "Localization.getStringResource",
        Map.of("key", "app_name")).value);
    Dart.Reply unknown = Dart.call(engine, "flutter/localization", "Localization.getStringResource",
        Map.of("key", "no_such_string"));
    assertEquals("success", unknown.kind);
    assertNull(unknown.value);

    List<MethodCall> toDart = Dart.listen(engine, "flutter/localization");
    Configuration configuration = new Configuration();
    configuration.setLocales(new LocaleList(Locale.forLanguageTag("fr-FR"), Locale.forLanguageTag("es-419")));
    engine.getLocalizationPlugin().updateLocales(configuration);
    assertEquals(Arrays.asList("fr", "FR", "", "", "es", "419", "", ""), toDart.get(0).arguments);
  }

  /**
   * parseLocale splits on "_" or "-". For "zh_Hant_TW" the second part becomes the variant and the
   * third the country, and a trailing separator as in "en-" adds no country. In these cases
   * resolveLocale picks US over Germany and the UK, and English over Germany. With Germany and
   * France it returns the first entry, and an empty list gives null.
   */
  @Test
  public void parseAndResolveLocales() {
    Locale zh = AppLocalizer.parseLocale("zh_Hant_TW");
    assertEquals(Arrays.asList("zh", "TW", "Hant"), Arrays.asList(zh.getLanguage(), zh.getCountry(), zh.getVariant()));
    assertEquals(new Locale("es", "419"), AppLocalizer.parseLocale("es-419"));
    assertEquals(new Locale("en"), AppLocalizer.parseLocale("en-"));

    AppLocalizer localizer = start().getFlutterEngine().getLocalizationPlugin();
    Locale de = Locale.GERMANY;
    assertEquals(Locale.US, localizer.resolveLocale(Arrays.asList(de, Locale.UK, Locale.US)));
    assertEquals(Locale.ENGLISH, localizer.resolveLocale(Arrays.asList(de, Locale.ENGLISH)));
    assertEquals(de, localizer.resolveLocale(Arrays.asList(de, Locale.FRANCE)));
    assertNull(localizer.resolveLocale(new ArrayList<>()));
  }
}
