package com.midedor.backupRestore.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.midedor.backupRestore.model.BackupEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * The backups known in the backup folder. The list is replaced, never changed in place, so a list
 * handed out stays as it was while a scan, an add or a delete runs on another thread.
 */
public class BackupChecker {

    private static ArrayList<BackupEntry> backups = new ArrayList<>();

    /**
     * Reads each .apk in the backup folder. A file that is not a readable APK is skipped.
     */
    public static void scanBackups(Context context, PackageManager pm) {
        ArrayList<BackupEntry> found = new ArrayList<>();
        File[] files = new File(Utils.getBackupDirectory(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                BackupEntry entry = file.getName().endsWith(".apk") ? readArchive(pm, file) : null;
                if (entry != null) {
                    found.add(entry);
                }
            }
        }
        setBackups(found);
    }

    /**
     * The package inside the APK file at path, with its resources there, or null when the file is
     * not a readable APK.
     */
    static PackageInfo getArchiveInfo(PackageManager pm, String path) {
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null) {
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
        }
        return info;
    }

    private static BackupEntry readArchive(PackageManager pm, File file) {
        PackageInfo info = getArchiveInfo(pm, file.getPath());
        if (info == null) {
            return null;
        }
        BackupEntry entry = new BackupEntry();
        entry.setLabel(pm.getApplicationLabel(info.applicationInfo).toString());
        entry.setPackageName(info.packageName);
        entry.setVersionName(info.versionName);
        entry.setVersionCode(info.versionCode);
        entry.setFilePath(file.getPath());
        entry.setSize(file.length());
        entry.setTime(file.lastModified());
        return entry;
    }

    /**
     * Adds the backup just written at filePath, in place of an entry for the same file.
     */
    public static synchronized void addArchive(Context context, PackageManager pm, String filePath) {
        BackupEntry added = readArchive(pm, new File(filePath));
        if (added == null) {
            return;
        }
        ArrayList<BackupEntry> list = new ArrayList<>();
        for (BackupEntry entry : backups) {
            if (!entry.getFilePath().equals(filePath)) {
                list.add(entry);
            }
        }
        list.add(added);
        backups = list;
    }

    /**
     * Deletes the files of this package's backups of versionCode. False when none was deleted.
     */
    public static synchronized boolean deleteBackup(Context context, String packageName, int versionCode) {
        boolean deleted = false;
        ArrayList<BackupEntry> list = new ArrayList<>();
        for (BackupEntry entry : backups) {
            if (isVersion(entry, packageName, versionCode) && new File(entry.getFilePath()).delete()) {
                deleted = true;
            } else {
                list.add(entry);
            }
        }
        backups = list;
        return deleted;
    }

    public static synchronized boolean isBackedUp(PackageManager pm, String packageName, int versionCode) {
        for (BackupEntry entry : backups) {
            if (isVersion(entry, packageName, versionCode)) {
                return true;
            }
        }
        return false;
    }

    public static synchronized BackupEntry getBackup(String packageName, String versionName) {
        for (BackupEntry entry : backups) {
            if (entry.getPackageName().equals(packageName) && entry.getVersionName().equals(versionName)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean isVersion(BackupEntry entry, String packageName, int versionCode) {
        return entry.getPackageName().equals(packageName) && entry.getVersionCode() == versionCode;
    }

    public static synchronized ArrayList<BackupEntry> getBackupList() {
        return backups;
    }

    private static synchronized void setBackups(ArrayList<BackupEntry> list) {
        backups = list;
    }

    public static void clear() {
        setBackups(new ArrayList<BackupEntry>());
    }
}
