/*
 * Keeps the cached list of installed apps, loaded from the JSON array stored under "app_list" in
 * preferences and written back by save. filter returns what the installed screen shows: apps whose
 * name contains the search text, without system apps when the setting hides them, sorted by the
 * installed sort mode. setApps and removeByPackage change only memory, so save must follow to
 * persist them.
 */
package com.midedor.backupRestore.model;

import android.content.Context;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.baselib.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

public class AppListManager {
    private Context context;
    private ArrayList<AppInfo> apps;

    public AppListManager(Context context) {
        this.apps = new ArrayList<>();
        this.context = context;
        // With no stored list the default is returned, parsing is skipped and the list starts
        // empty.
        String json = PrefsUtils.getPreferences(context).getString("app_list", "");
        if (!json.equals("")) {
            try {
                JSONArray data = new JSONArray(json);

                for(int i = 0; i < data.length(); ++i) {
                    AppInfo info = new AppInfo();
                    info.fromJson(data.getJSONObject(i));
                    this.apps.add(info);
                }
            } catch (JSONException e) {
                Analytics.log(context, "AppManager/main", e, false);
                e.printStackTrace();
            }
        }

    }

    public void save() {
        JSONArray data = new JSONArray();

        for(int i = 0; i < this.apps.size(); ++i) {
            data.put(this.apps.get(i).toJson());
        }

        // commit writes synchronously, so the caller waits until the preferences file is written.
        PrefsUtils.getPreferences(this.context).edit().putString("app_list", data.toString()).commit();
    }

    public void setApps(ArrayList<AppInfo> apps) {
        // Keeps the given list itself, so later changes made by the caller show up here too.
        this.apps = apps;
    }

    public ArrayList<AppInfo> filter(String searchText) {
        ArrayList<AppInfo> data = new ArrayList();
        boolean isShowSystemApp = Settings.getInstance(this.context).isShowSystemApp();
        // Matching is a case-insensitive substring test on the app name only; for example "MAP"
        // matches "Maps", while package names are never searched.
        if (searchText != null && !searchText.equals("")) {
            for(int i = 0; i < this.apps.size(); ++i) {
                AppInfo appInfo = this.apps.get(i);
                if (isShowSystemApp) {
                    if (appInfo.getAppName().toLowerCase().contains(searchText.toLowerCase())) {
                        data.add(appInfo);
                    }
                } else if (!appInfo.isSystem() && appInfo.getAppName().toLowerCase().contains(searchText.toLowerCase())) {
                    data.add(appInfo);
                }
            }
        } else if (isShowSystemApp) {
            // Returns the manager's own list rather than a copy, so the sort below reorders the
            // stored list and the caller shares it with this object.
            data = this.apps;
        } else {
            for(int i = 0; i < this.apps.size(); ++i) {
                AppInfo appInfo = this.apps.get(i);
                if (!appInfo.isSystem()) {
                    data.add(appInfo);
                }
            }
        }

        // A sort failure is logged and the list is returned as it stands.
        try {
            Collections.sort(data, new AppInfoSorter(this.context));
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.log(this.context, "AppManager/getAppInfo/exception", e, true);
        }

        return data;
    }

    public void removeByPackage(String packageName) {
        // Removes only the first entry with the given package, so a duplicate would remain.
        for(int i = 0; i < this.apps.size(); ++i) {
            AppInfo app = this.apps.get(i);
            if (app.getPackageName().equals(packageName)) {
                this.apps.remove(i);
                break;
            }
        }

    }
}
