package com.midedor.backupRestore;

import android.os.Handler;
import android.os.Message;

import com.midedor.baselib.utils.ShortcutUtils;

/**
 * Each msg.what code triggers one fixed refresh or ad load on the activity's fragments. Codes 4
 * and 7 do the same thing, and unlisted codes are ignored.
 */
class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage (Message msg) {
        switch (msg.what) {
            case 1:
                ShortcutUtils.getInstance().createShortcut(activity, activity.getString(R.string.app_name));
                break;
            // Code 2 rebuilds the archived list first, then loads its ad and then its data.
            case 2:
                activity.archivedFragment.updateAppList();
                activity.archivedFragment.loadAd();
                activity.archivedFragment.loadData();
                break;
            case 3:
                activity.installedFragment.refreshList();
                activity.installedFragment.loadAd();
                break;
            case 4:
                activity.settingFragment.loadAd();
                break;
            case 5:
                activity.installedFragment.loadAd();
                break;
            case 6:
                activity.archivedFragment.loadAd();
                break;
            case 7:
                activity.settingFragment.loadAd();
                break;
        }
    }
}
