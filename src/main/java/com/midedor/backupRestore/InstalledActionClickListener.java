/*
 * Runs the option picked from the long-press menu of an installed app. Index 0 backs up the app,
 * or deletes its backup when one exists, but only once external storage is ready. Index 1 shares
 * the app, 2 shares a link, 3 uninstalls, 4 launches, 5 opens the system details and 6 opens the
 * market page. The fragment, package name, backup state and AppInfo are fixed when the menu opens.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;
import android.widget.Toast;

import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.MarketUtils;

import java.util.Vector;

class InstalledActionClickListener implements DialogInterface.OnClickListener {
    final FragmentInstalled fragment;
    /**
     * Set by the caller when the menu is built. It decides whether index 0 deletes a backup or
     * creates one, so it has to agree with the label shown at that position.
     */
    final boolean backedUp;
    final String packageName;
    final AppInfo item;

    InstalledActionClickListener(FragmentInstalled fragment, boolean backedUp, String packageName, AppInfo item) {
        this.fragment = fragment;
        this.backedUp = backedUp;
        this.packageName = packageName;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                // When storage is not ready, this check is handed the no-SD message id, and option
                // 0 does nothing more.
                if (Utils.isExternalStorageReady(fragment.getActivity(), R.string.no_sd)) {
                    // When backedUp is true, action 0 deletes the backup for this package and
                    // version code. Otherwise it starts a new backup.
                    if (backedUp) {
                        Analytics.logEvent(fragment.getActivity(),
                                "首页/长按列表：删除备份");
                        // Only the backup for the installed version code is removed. On success
                        // the adapter is notified so the row can redraw its backed-up state.
                        if (BackupChecker.deleteBackup(fragment.getActivity(),
                                packageName, item.getVersionCode())) {
                            fragment.appAdapter.notifyDataSetChanged();
                            Toast.makeText(fragment.getActivity(),
                                    R.string.delete_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(fragment.getActivity(),
                                    R.string.delete_failed, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Analytics.logEvent(fragment.getActivity(),
                                "首页/长按列表：备份");
                        // startBackup takes a collection of packages, so a single app is passed as
                        // a one-element vector. The false and empty-string arguments are passed as
                        // they stand.
                        Vector<String> packages = new Vector<String>();
                        packages.add(packageName);
                        fragment.startBackup(packages, false, "");
                    }
                }
                break;
            }
            case 1: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：分享软件");
                fragment.shareApp(item);
                break;
            }
            case 2: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：分享链接");
                // Uses the installed app's size and version, whereas the archived page uses the
                // values stored with the backup.
                String shareText = ShareUtils.getInstance().buildShareContent(fragment.getActivity(),
                        item.getAppName(), packageName,
                        item.getAppSize(), item.getAppVersion(), item.getVersionCode());
                ShareUtils.getInstance().shareAppByURL(fragment.getActivity(), fragment.getString(R.string.share_title)
                        + "(" + item.getAppName() + ")", shareText);
                break;
            }
            case 3: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：卸载");
                // pendingPackage is set before the uninstall request, so the fragment holds the
                // name of the package that request was for.
                fragment.pendingPackage = packageName;
                Utils.uninstallApp(fragment.getActivity(), packageName);
                break;
            }
            case 4: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：运行软件");
                Utils.launchApp(fragment.getActivity(),
                        fragment.packageManager, packageName);
                break;
            }
            case 5: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：查看详细信息");
                Utils.showInstalledAppDetails(fragment.getActivity(), packageName);
                break;
            }
            case 6: {
                Analytics.logEvent(fragment.getActivity(),
                        "首页/长按列表：Google 市场");
                MarketUtils.getInstance().openMarket(fragment.getActivity(),
                        packageName);
                break;
            }
            default:
                break;
        }
    }
}
