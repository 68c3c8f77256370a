/*
 * Builds the web store page address for a package name, through one lazily created shared
 * instance.
 */
package com.midedor.baselib.utils;

public class LinkUtil {

    private static LinkUtil instance;

    public static LinkUtil getInstance() {
        if (instance == null)
            instance = new LinkUtil();
        return instance;
    }

    /**
     * The app's store page on the web.
     */
    public String getAppLink(String packageName) {
        // The package name is appended as is.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
