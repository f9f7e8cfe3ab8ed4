package com.peldatix.iddaanalyzer;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives an activity a base context in the saved language, or in the given one when none is saved.
 */
public class LocaleHelper {

    /**
     * The saved "currentLanguage" wins, and defaultLanguage is used only when that key is absent.
     * The JVM default locale is changed as well.
     */
    public static Context onAttach(Context context, String defaultLanguage) {
        String lang = PreferenceManager.getDefaultSharedPreferences(context).getString("currentLanguage", defaultLanguage);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // This is a copy, so only the returned context gets the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
