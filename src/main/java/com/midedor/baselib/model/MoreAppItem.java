/*
 * Immutable record of one listed app: package name, display name, icon URL and version code, all
 * set in the constructor and only read afterwards.
 */
package com.midedor.baselib.model;

/**
 * One app of the more-apps list.
 */
public class MoreAppItem {
    private final String packageName;
    private final String name;
    private final String iconUrl;
    private final int versionCode;

    public MoreAppItem(String packageName, String name, String iconUrl, int versionCode) {
        this.packageName = packageName;
        this.name = name;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    /**
     * This URL is also the key under which the image loader caches the icon.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
