package app.main;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The SDK's display language. setLanguage switches the app's locale and remembers the language,
 * so init applies it again on the next start. Languages are BCP 47 tags such as "en" or "zh-Hant".
 */
public final class LanguageManager {
    private static final String PREFS = "gsdk_language";
    private static final String KEY_LANGUAGE = "language";

    /**
     * volatile, because init and setLanguage write these fields and any thread reads them.
     */
    private static volatile Application application;
    private static volatile String language;

    private LanguageManager() {
    }

    /** Applies the remembered language, if the game has set one. */
    public static void init(Application app) {
        application = app;
        String saved = prefs(app).getString(KEY_LANGUAGE, null);
        // A null or empty saved value means no language was ever set, and the locale is left
        // alone.
        if (!TextUtils.isEmpty(saved)) {
            language = saved;
            apply(app, saved);
        }
    }

    public static void setLanguage(Context context, String lang) {
        if (TextUtils.isEmpty(lang)) {
            return;
        }
        language = lang;
        // apply() writes to disk asynchronously. The in-memory language is already current at this
        // point.
        prefs(context).edit().putString(KEY_LANGUAGE, lang).apply();
        // The change is applied to both the given context and the application, since their
        // Resources can be different objects.
        apply(context, lang);
        apply(context.getApplicationContext(), lang);
    }

    /** The language set for the SDK, or the current default locale's language if none was set. */
    public static String getCurrentLanguage() {
        String lang = language;
        // The fallback, such as "en", is not remembered.
        return lang != null ? lang : Locale.getDefault().getLanguage();
    }

    /**
     * A context whose resources use the SDK's language (null: the application's). With no
     * language set, the context is returned as it is.
     */
    public static Context changeContextLocale(Context context) {
        Context base = context != null ? context : application;
        String lang = language;
        if (base == null || lang == null) {
            return base;
        }
        // A copy, so the base context's own configuration stays unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(lang));
        return base.createConfigurationContext(configuration);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, String lang) {
        Locale locale = Locale.forLanguageTag(lang);
        // This also changes the process-wide default locale, which getCurrentLanguage's fallback
        // reads.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // updateConfiguration changes these Resources in place, unlike createConfigurationContext,
        // which makes a new context.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
