/*
 * Reports whether a package is installed, through one lazily created shared instance.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    private static PackageUtil instance;

    public static PackageUtil getInstance() {
        if (instance == null)
            instance = new PackageUtil();
        return instance;
    }

    public boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
