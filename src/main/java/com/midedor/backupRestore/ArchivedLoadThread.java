package com.midedor.backupRestore;

import android.app.Activity;

import com.midedor.backupRestore.util.BackupChecker;

/**
 * Scans the backups off the UI thread, then hands list rebuilding to the UI thread.
 */
class ArchivedLoadThread extends Thread {
    final FragmentArchived fragment;

    ArchivedLoadThread(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BackupChecker.scanBackups(fragment.getActivity(), fragment.packageManager);
        // The fragment can lose its activity while the scan runs; then there is nothing to show.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ArchivedListRefresher(this));
        }
    }
}
