/*
 * Process-wide settings (date format, language, sort modes for the installed and archived lists,
 * system-app visibility, auto backup, a current item and a reboot flag) kept as one JSON string
 * under "settings" in the "backup_restore" preferences file. The first getInstance call loads
 * them; setters change only memory, and save writes every field back. The sorters and
 * AppListManager read sort modes and system-app visibility from this object on each use, so a
 * setter takes effect at once, even before save.
 */
package com.midedor.backupRestore.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings {
    private int dateFormatIndex = 0;
    private boolean showSystemApp = true;
    private int languageIndex = -1;
    /**
     * 1 means newest install first in AppInfoSorter.
     */
    private int sortInstalled = 1;
    /**
     * 4 means package name A to Z in BackupEntrySorter.
     */
    private int sortArchived = 4;
    private boolean autoBackup = true;
    private int currentItem = -1;
    private boolean reboot = false;
    private static Settings instance = null;

    private Settings(Context context) {
        this.load(context);
    }

    public static Settings getInstance(Context context) {
        // Only the first call's context is used for loading; later calls return the same object
        // whatever context they pass.
        if (instance == null) {
            instance = new Settings(context);
        }

        return instance;
    }

    /**
     * Keys must match those in load; a key renamed in only one place makes that value reset to its
     * default on the next launch. commit writes synchronously.
     */
    public void save(Context context) {
        try {
            JSONObject data = new JSONObject();
            data.put("date_format_index", this.getDateFormatIndex());
            data.put("show_system_app", this.isShowSystemApp());
            data.put("language_index", this.getLanguageIndex());
            data.put("sort_installed", this.getSortInstalled());
            data.put("sort_archived", this.getSortArchived());
            data.put("is_auto_backup", this.isAutoBackup());
            data.put("current_item", this.getCurrentItem());
            data.put("is_reboot", this.isReboot());
            this.getPrefs(context).edit().putString("settings", data.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * If the stored text cannot be parsed, the exception is caught and the fields keep their
     * initializers, which equal the opt defaults below, so an unparseable string and a missing key
     * give the same values.
     */
    private void load(Context context) {
        try {
            String dataString = this.getPrefs(context).getString("settings", "");
            JSONObject data = new JSONObject(dataString);
            this.setDateFormatIndex(data.optInt("date_format_index", 0));
            this.setShowSystemApp(data.optBoolean("show_system_app", true));
            this.setLanguageIndex(data.optInt("language_index", -1));
            this.setSortInstalled(data.optInt("sort_installed", 1));
            this.setSortArchived(data.optInt("sort_archived", 4));
            this.setAutoBackup(data.optBoolean("is_auto_backup", true));
            this.setCurrentItem(data.optInt("current_item", -1));
            this.setReboot(data.optBoolean("is_reboot", false));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private SharedPreferences getPrefs(Context context) {
        // Both load and save go through this call, so they always read and write the same
        // preferences file.
        return context.getSharedPreferences("backup_restore", Context.MODE_PRIVATE);
    }

    public int getDateFormatIndex() {
        return this.dateFormatIndex;
    }

    public void setDateFormatIndex(int dateFormatIndex) {
        this.dateFormatIndex = dateFormatIndex;
    }

    public boolean isShowSystemApp() {
        return this.showSystemApp;
    }

    public void setShowSystemApp(boolean showSystemApp) {
        this.showSystemApp = showSystemApp;
    }

    public int getLanguageIndex() {
        return this.languageIndex;
    }

    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }

    public int getSortInstalled() {
        return this.sortInstalled;
    }

    public void setSortInstalled(int sortInstalled) {
        this.sortInstalled = sortInstalled;
    }

    public int getSortArchived() {
        return this.sortArchived;
    }

    public void setSortArchived(int sortArchived) {
        this.sortArchived = sortArchived;
    }

    public boolean isAutoBackup() {
        return this.autoBackup;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public boolean isReboot() {
        return this.reboot;
    }

    public void setReboot(boolean reboot) {
        this.reboot = reboot;
    }
}
