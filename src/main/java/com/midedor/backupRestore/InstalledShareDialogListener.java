/*
 * Handles the share-mode choice for the selected installed apps. Index 0 prepares APK file URIs in
 * UriPrepareThread and index 1 builds link text in ShareTextThread. Both show a loading dialog
 * before their thread starts. Other indexes do nothing.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.ProgressDialogUtils;

class InstalledShareDialogListener implements DialogInterface.OnClickListener {
    final FragmentInstalled fragment;

    InstalledShareDialogListener(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                Analytics.logEvent(fragment.getActivity(), "首页/点击分享软件");
                // Storage readiness is read once here on the UI thread and passed to the thread as
                // a flag. The message id given here is 0, whereas the backup action passes the
                // no-SD message.
                boolean externalMemoryAvailable = Utils.isExternalStorageReady(fragment.getActivity(), 0);
                ProgressDialogUtils.show(fragment.getActivity(),
                        fragment.getString(R.string.loading), false);
                new UriPrepareThread(this, externalMemoryAvailable).start();
                break;
            }
            case 1: {
                Analytics.logEvent(fragment.getActivity(), "首页/点击分享链接");
                ProgressDialogUtils.show(fragment.getActivity(),
                        fragment.getString(R.string.loading), false);
                new ShareTextThread(this).start();
                break;
            }
        }
    }
}
