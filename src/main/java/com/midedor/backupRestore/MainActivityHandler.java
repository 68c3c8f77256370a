package com.midedor.backupRestore;

import android.os.Handler;
import android.os.Message;

import com.midedor.baselib.utils.ShortcutUtils;

/**
 * Each msg.what code triggers one fixed refresh or ad load on the activity's fragments. The
 * setting page and setting resume codes do the same thing, and unlisted codes are ignored.
 */
class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage (Message msg) {
        switch (msg.what) {
            case MainActivity.msgInitialAd:
                ShortcutUtils.getInstance().createShortcut(activity, activity.getString(R.string.app_name));
                break;
            // The archived page rebuilds its list first, then loads its ad and then its data.
            case MainActivity.msgArchivedPage:
                activity.archivedFragment.updateAppList();
                activity.archivedFragment.loadAd();
                activity.archivedFragment.loadData();
                break;
            case MainActivity.msgInstalledPage:
                activity.installedFragment.refreshList();
                activity.installedFragment.loadAd();
                break;
            case MainActivity.msgSettingPage:
                activity.settingFragment.loadAd();
                break;
            case MainActivity.msgInstalledResume:
                activity.installedFragment.loadAd();
                break;
            case MainActivity.msgArchivedResume:
                activity.archivedFragment.loadAd();
                break;
            case MainActivity.msgSettingResume:
                activity.settingFragment.loadAd();
                break;
        }
    }
}
