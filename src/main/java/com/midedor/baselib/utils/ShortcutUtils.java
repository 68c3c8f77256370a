/*
 * Requests a pinned home-screen shortcut through the support library and records in the default
 * preferences that it did, so later calls return at once.
 */
package com.midedor.baselib.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

public class ShortcutUtils {

    private static final String KEY_CREATED = "shortcut_created";
    private static ShortcutUtils instance;

    public static ShortcutUtils getInstance() {
        if (instance == null)
            instance = new ShortcutUtils();
        return instance;
    }

    /**
     * Asks the launcher, once per install, for a home-screen shortcut that opens the given
     * activity.
     */
    public void createShortcut(Activity activity, String name) {
        SharedPreferences prefs = PrefsUtils.getPreferences(activity);
        if (prefs.getBoolean(KEY_CREATED, false)) {
            return;
        }
        // The shortcut reopens the calling activity's own class with ACTION_MAIN.
        Intent intent = new Intent(activity, activity.getClass()).setAction(Intent.ACTION_MAIN);
        // The package name serves as the shortcut id, and the icon is the app's launcher icon
        // resource.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, activity.getPackageName())
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        // The flag is written whatever requestPinShortcut returns, so a refused or unsupported
        // request is not asked again; commit writes it synchronously.
        prefs.edit().putBoolean(KEY_CREATED, true).commit();
    }
}
