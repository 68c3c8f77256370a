/*
 * Gives the app's default SharedPreferences, where shared settings such as the shortcut flag are
 * kept.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
