package com.midedor.baselib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.midedor.baselib.model.MoreAppItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the maker's more-apps server, which can't be had here. The list is read from
 * more_apps.json in the app's files folder: a JSON array of objects with packageName, name, icon
 * (an image URL) and versionCode. No file, or one that does not parse, gives an empty list.
 */
public class MoreAppManager {

    private static final String FILE_NAME = "more_apps.json";
    private static MoreAppManager instance;

    public static MoreAppManager getInstance() {
        if (instance == null)
            instance = new MoreAppManager();
        return instance;
    }

    public ArrayList<MoreAppItem> getMoreApps(Context context) {
        ArrayList<MoreAppItem> apps = new ArrayList<>();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return apps;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            JSONArray data = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject app = data.getJSONObject(i);
                apps.add(new MoreAppItem(app.getString("packageName"), app.getString("name"),
                        app.optString("icon"), app.optInt("versionCode")));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            apps.clear();
        }
        return apps;
    }

    /**
     * False only when the list holds this app with a higher version code than the installed one.
     */
    public boolean isLatestVersion(Context context) {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            for (MoreAppItem app : getMoreApps(context)) {
                if (app.getPackageName().equals(context.getPackageName()) && app.getVersionCode() > installed) {
                    return false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return true;
    }
}
