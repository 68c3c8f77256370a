/*
 * Orders AppInfo objects by the installed-list sort mode from Settings, read again on every
 * comparison, so a changed setting applies on the next sort.
 */
package com.midedor.backupRestore.model;

import android.content.Context;

import java.util.Comparator;

public class AppInfoSorter implements Comparator {
    private Context appContext;

    public AppInfoSorter(Context context) {
        this.appContext = context;
    }

    public int compare(AppInfo lhs, AppInfo rhs) {
        int result = 0;
        // Modes: 0 install time oldest first, 1 newest first (the default), 2 smallest size first,
        // 3 largest first, 4 name A to Z ignoring case, 5 Z to A. Any other value yields 0, and
        // the stable Collections.sort then keeps input order.
        switch(Settings.getInstance(this.appContext).getSortInstalled()) {
            case 0:
                result = Long.compare(lhs.getInstallTime(), rhs.getInstallTime());
                break;
            case 1:
                result = Long.compare(rhs.getInstallTime(), lhs.getInstallTime());
                break;
            case 2:
                result = Long.compare(lhs.getAppSize(), rhs.getAppSize());
                break;
            case 3:
                result = Long.compare(rhs.getAppSize(), lhs.getAppSize());
                break;
            case 4:
                result = lhs.getAppName().toLowerCase().compareTo(rhs.getAppName().toLowerCase());
                break;
            case 5:
                result = rhs.getAppName().toLowerCase().compareTo(lhs.getAppName().toLowerCase());
                break;
            default:
                result = 0;
        }

        return result;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compare((AppInfo)first, (AppInfo)second);
    }
}
