/*
 * Caches app icons in one shared map keyed by package name, filled either from the installed
 * package or from a backup's APK file. Both getters read the same key, so whichever icon is stored
 * first for a package is returned by both until removeIcon or clearCache drops it.
 */
package com.midedor.backupRestore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.midedor.backupRestore.model.BackupEntry;

import java.util.HashMap;

/**
 * App icons, kept by package name. An icon that cannot be had is the default one, not kept.
 */
public class IconUtils {

    private static final HashMap<String, Drawable> icons = new HashMap<>();

    public static synchronized Drawable getIcon(Context context, PackageManager pm, String packageName) {
        Drawable icon = icons.get(packageName);
        if (icon == null) {
            try {
                icon = pm.getApplicationIcon(packageName);
                icons.put(packageName, icon);
            } catch (PackageManager.NameNotFoundException e) {
                icon = pm.getDefaultActivityIcon();
            }
        }
        return icon;
    }

    /**
     * The icon inside the backup's APK file.
     */
    public static synchronized Drawable getBackupIcon(Context context, PackageManager pm, BackupEntry entry) {
        Drawable icon = icons.get(entry.getPackageName());
        if (icon == null) {
            // getArchiveInfo points the package's source paths at the backup file, so loadIcon
            // reads the icon from that APK's resources.
            PackageInfo info = BackupChecker.getArchiveInfo(pm, entry.getFilePath());
            if (info == null) {
                // Returned without caching, so an unreadable file is tried again on the next call.
                return pm.getDefaultActivityIcon();
            }
            icon = info.applicationInfo.loadIcon(pm);
            icons.put(entry.getPackageName(), icon);
        }
        return icon;
    }

    public static synchronized void removeIcon(String packageName) {
        icons.remove(packageName);
    }

    public static synchronized void clearCache() {
        icons.clear();
    }
}
