// Stand-in for the Flutter embedding (not served by any registry): the "flutter/localization"
// channel. sendLocales tells the Dart side the device's locales; the Dart side asks for a string
// resource with "Localization.getStringResource" {key, locale}.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationChannel {
  public interface LocalizationMessageHandler {
    String getStringResource(String key, String localeTag);
  }

  private final MethodChannel channel;
  private LocalizationMessageHandler handler;

  public LocalizationChannel(BinaryMessenger messenger) {
    channel = new MethodChannel(messenger, "flutter/localization");
    channel.setMethodCallHandler((call, result) -> {
      if (handler != null && "Localization.getStringResource".equals(call.method)) {
        result.success(handler.getStringResource(call.argument("key"), call.argument("locale")));
      } else {
        result.notImplemented();
      }
    });
  }

  public void setLocalizationMessageHandler(LocalizationMessageHandler handler) {
    this.handler = handler;
  }

  /** Sends each locale as language, country, script and variant, in the given order. */
  public void sendLocales(List<Locale> locales) {
    List<String> data = new ArrayList<>();
    for (Locale locale : locales) {
      data.add(locale.getLanguage());
      data.add(locale.getCountry());
      data.add(locale.getScript());
      data.add(locale.getVariant());
    }
    channel.invokeMethod("setLocale", data);
  }
}
