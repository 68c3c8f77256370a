package com.midedor.backupRestore.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The languages whose strings the app ships, in the order of getLanguageNames.
 */
public class LanguageUtils {

    private static final String[] NAMES = {"English", "简体中文"};
    private static final Locale[] LOCALES = {Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE};

    public static String[] getLanguageNames() {
        return NAMES;
    }

    /**
     * Puts the language at index into the context's resources, or the system's language for -1,
     * and returns its locale.
     */
    public static Locale applyLanguage(Context context, int index) {
        Locale locale = index == -1 ? Resources.getSystem().getConfiguration().locale : LOCALES[index];
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return locale;
    }
}
