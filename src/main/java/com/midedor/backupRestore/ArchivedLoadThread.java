package com.midedor.backupRestore;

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
        // getActivity() must still be non-null when the scan ends.
        fragment.getActivity().runOnUiThread(new ArchivedListRefresher(this));
    }
}
