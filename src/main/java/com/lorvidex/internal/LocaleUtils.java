package com.lorvidex.internal;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {
    /**
     * If a language is stored in the preferences, makes it the default locale
     * and applies it to the resources of the given context. Otherwise it does
     * nothing.
     */
    public static void applyLocale(Context context) {
        if (SessionPrefs.getLanguage() != null) {
            // Built from a language code only, so the country part is empty.
            Locale locale = new Locale(SessionPrefs.getLanguage());
            // Changes the process-wide default, which affects formatting everywhere, not just
            // these resources.
            Locale.setDefault(locale);
            Configuration config = context.getResources().getConfiguration();
            Configuration newConfig = null;
            if (config == null) {
                newConfig = new Configuration();
            } else {
                newConfig = new Configuration(config);
            }
            newConfig.locale = locale;

            // Passing null metrics leaves the display metrics unchanged.
            context.getResources().updateConfiguration(newConfig, null);
        }
    }
}
