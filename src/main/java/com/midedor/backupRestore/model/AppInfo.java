/*
 * Holds the stored details of one installed app (name, package, version name and code, size,
 * install time and system flag) and converts them to and from a JSON object, so AppListManager can
 * persist the whole list as one JSON array in preferences.
 */
package com.midedor.backupRestore.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    private String appName = "";
    /**
     * Milliseconds since the epoch, the same unit as the System.currentTimeMillis default used in
     * fromJson.
     */
    private long installTime = 0;
    private long appSize = 0L;
    private String packageName = "";
    private String appVersion = "";
    private int versionCode = 0;
    private boolean system = false;

    /**
     * The keys must match those read in fromJson, or the stored values fall back to defaults on
     * the next load.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("appName", this.getAppName());
            json.put("installTime", this.getInstallTime());
            json.put("appSize", this.getAppSize());
            json.put("packageName", this.getPackageName());
            json.put("appVersion", this.getAppVersion());
            json.put("system", this.isSystem());
            json.put("versionCode", this.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void fromJson(JSONObject data) {
        this.setAppName(data.optString("appName", ""));
        // A missing install time becomes the current time rather than 0, so an entry saved without
        // one sorts as the newest under install-time sorting.
        this.setInstallTime(data.optLong("installTime", System.currentTimeMillis()));
        this.setAppSize(data.optLong("appSize", 0L));
        this.setPackageName(data.optString("packageName", ""));
        this.setAppVersion(data.optString("appVersion", ""));
        this.setSystem(data.optBoolean("system", false));
        this.setVersionCode(data.optInt("versionCode", 0));
    }

    public boolean isSystem() {
        return this.system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getAppName() {
        // Concatenation returns a new string each time; a null name set through the setter comes
        // back as the text "null" rather than null.
        return "" + this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getInstallTime() {
        return this.installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public long getAppSize() {
        return this.appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public String getPackageName() {
        return "" + this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return "" + this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
