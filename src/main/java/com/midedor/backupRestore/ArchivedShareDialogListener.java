/*
 * Handles the share-mode choice for the selected backups: index 0 shares the APK files and index 1
 * shares a text link. Each option shows a loading dialog and starts a background thread that
 * gathers the selected entries. That thread's finisher closes the dialog. Other indexes do
 * nothing.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.baselib.utils.ProgressDialogUtils;

class ArchivedShareDialogListener implements DialogInterface.OnClickListener {
    final FragmentArchived fragment;

    ArchivedShareDialogListener(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                Analytics.logEvent(fragment.getActivity(), "备份页面/点击分享按钮");
                ProgressDialogUtils.show(fragment.getActivity(),
                        fragment.getString(R.string.loading), false);
                new ArchivedShareFilesThread(this).start();
                break;
            }
            case 1: {
                // The link option logs the same event label that the installed page uses for its
                // link share.
                Analytics.logEvent(fragment.getActivity(), "首页/点击分享链接");
                ProgressDialogUtils.show(fragment.getActivity(),
                        fragment.getString(R.string.loading), false);
                new ArchivedShareLinkThread(this).start();
                break;
            }
        }
    }
}
