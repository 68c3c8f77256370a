/*
 * Looks up one installed package at a time through PackageManager, catching NameNotFoundException
 * so that callers get a fallback value instead of an exception.
 */
package com.midedor.backupRestore.util;

import android.content.pm.PackageManager;

import java.io.File;

/**
 * Facts about an installed package. A package that is not installed gives "" or 0.
 */
public class ArchivePathResolver {

    public static String getApkPath(PackageManager pm, String packageName) {
        try {
            // sourceDir is the path of the installed base APK.
            return pm.getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getApkSize(PackageManager pm, String packageName) {
        // For a missing package the path is "", and File.length of a path that names no file is 0,
        // so the size falls back to 0 too.
        return new File(getApkPath(pm, packageName)).length();
    }

    public static String getAppName(PackageManager pm, String packageName) {
        try {
            // The label is the app's visible name, read through its ApplicationInfo.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
