package locale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;

/**
 * Manages localization logic and resolves string resources based on locale.
 */
public class AppLocalizer {

    private final Context context;
    private final LocalizationChannel localeSource;

    @SuppressLint({"AppBundleLocaleChanges", "DiscouragedApi"})
    final LocalizationChannel.LocalizationMessageHandler stringResolver = new LocalizationChannel.LocalizationMessageHandler() {
        @Override
        public String getStringResource(String key, String localeTag) {
            Context resourceContext = context;
            if (localeTag != null) {
                // Parse the language (required), script (optional) and country
                // (optional).
                Locale locale = parseLocale(localeTag);
                // Copy the current configuration so only the locale changes.
                Configuration configurationOverrides = new Configuration(context.getResources().getConfiguration());
                configurationOverrides.setLocale(locale);
                resourceContext = context.createConfigurationContext(configurationOverrides);
            }
            // Resources are looked up in this app's own package.
            String packageName = context.getPackageName();
            int identifier = resourceContext.getResources().getIdentifier(key, "string", packageName);
            String value;
            // getIdentifier returns 0 when no string resource has that name.
            if (identifier != 0) {
                value = resourceContext.getResources().getString(identifier);
            } else {
                value = null;
            }
            return value;
        }
    };

    /**
     * Creates a new instance of {@link AppLocalizer}.
     *
     * @param context The context used to look up resources and locales.
     * @param localeSource The channel that receives locales and asks for string resources.
     */
    public AppLocalizer(Context context, LocalizationChannel localeSource) {
        this.context = context;
        this.localeSource = localeSource;
        // Registers the resolver so string requests arriving on the channel are answered.
        localeSource.setLocalizationMessageHandler(stringResolver);
    }

    /**
     * Parses a locale tag into a {@link Locale} object.
     *
     * @param localeTag The locale tag (e.g., "en-US").
     * @return The parsed {@link Locale}.
     */
    public static Locale parseLocale(String localeTag) {
        // Normalize the separator between subtags and split into components
        String[] subtags = localeTag.replace('_', '-').split("-", -1);
        // Language
        String language = subtags[0];
        // Script
        String script = "";
        // Region
        String region = "";
        // Guess the script and region if present
        int length = subtags.length;
        // After the language: an optional 4-character script, then an optional 2- or 3-character
        // region; later subtags are ignored. "zh_Hant_TW" gives zh, Hant, TW; "es-419" gives es
        // and region 419; "en-" leaves region empty because split keeps the trailing empty subtag.
        int idx = 1;
        if (length > idx && subtags[idx].length() == 4) {
            script = subtags[idx++];
        }
        if (subtags.length > idx && subtags[idx].length() >= 2 && subtags[idx].length() <= 3) {
            region = subtags[idx];
        }
        return new Locale(language, region, script);
    }

    /**
     * Resolves the best matching locale from the supported locales.
     *
     * @param generatedLocales The list of supported locales.
     * @return The resolved locale, the first supported locale if none match,
     *         or null if the list is null or empty.
     */
    public Locale resolveLocale(List<Locale> generatedLocales) {
        if (generatedLocales != null && !generatedLocales.isEmpty()) {
            List<Locale.LanguageRange> languageRanges = new ArrayList<>();
            LocaleList deviceLocales = context.getResources().getConfiguration().getLocales();
            int deviceLocaleCount = deviceLocales.size();
            // Per device locale, in preference order: full tag, bare language, then any variant of
            // that language. Locale.lookup tries ranges in list order, so earlier device locales
            // and more specific forms win.
            for (int j = 0; j < deviceLocaleCount; j++) {
                Locale deviceLocale = deviceLocales.get(j);
                String language = deviceLocale.getLanguage();
                if (!deviceLocale.getScript().isEmpty()) {
                    language += "-" + deviceLocale.getScript();
                }
                if (!deviceLocale.getCountry().isEmpty()) {
                    language += "-" + deviceLocale.getCountry();
                }
                Locale.LanguageRange exactMatch = new Locale.LanguageRange(language);
                languageRanges.add(exactMatch);
                Locale.LanguageRange languageMatch = new Locale.LanguageRange(deviceLocale.getLanguage());
                languageRanges.add(languageMatch);
                Locale.LanguageRange similarMatch = new Locale.LanguageRange(deviceLocale.getLanguage() + "-*");
                languageRanges.add(similarMatch);
            }
            Locale resolvedLocale = Locale.lookup(languageRanges, generatedLocales);
            if (resolvedLocale != null) {
                return resolvedLocale;
            }
            // No match: fall back to the first supported locale.
            return generatedLocales.get(0);
        }
        return null;
    }

    /**
     * Sends the locales of the given configuration over the channel.
     *
     * @param configuration The device configuration.
     */
    public void updateLocales(Configuration configuration) {
        List<Locale> locales = new ArrayList<>();
        LocaleList systemLocales = configuration.getLocales();
        int localeCount = systemLocales.size();
        // Keep the configuration's preference order.
        for (int i = 0; i < localeCount; i++) {
            locales.add(systemLocales.get(i));
        }
        localeSource.sendLocales(locales);
    }
}
