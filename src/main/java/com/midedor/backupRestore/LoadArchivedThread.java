/*
 * Scans backups off the UI thread for FragmentArchived and then posts ArchivedListUpdater to the
 * UI thread. The activity and memoryInfo are checked both before and after the scan, because the
 * fragment can detach during it. A null at either check ends the run.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.util.BackupChecker;

class LoadArchivedThread extends Thread {
    final FragmentArchived fragment;

    LoadArchivedThread(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null && fragment.memoryInfo != null) {
            BackupChecker.scanBackups(fragment.getActivity(), fragment.packageManager);
            if (fragment.getActivity() != null && fragment.memoryInfo != null) {
                fragment.getActivity().runOnUiThread(new ArchivedListUpdater(this));
            }
        }
    }

}
