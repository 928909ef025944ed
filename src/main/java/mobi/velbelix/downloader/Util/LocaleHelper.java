package mobi.velbelix.downloader.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to the screen's and the app's resources. The callers keep the choice under
 * "langue" in "spactruminfo", where onCreate finds it again.
 */
public class LocaleHelper {

    /**
     * Applies the kept language, or the given one when none is kept yet.
     */
    public static void onCreate(Context context, String defaultLanguage) {
        String lang = context.getSharedPreferences(Utility.INFO_LOGIN, Context.MODE_PRIVATE)
                .getString(Utility.LANGUE, defaultLanguage);
        setLocale(context, lang);
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
