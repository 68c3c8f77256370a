package com.midedor.backupRestore;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.BackupChecker;

/**
 * Deletes selected backups from disk and appList off the UI thread, then refreshes views on the UI
 * thread.
 */
class ArchivedDeleteThread extends Thread {
    final ArchivedDeleteConfirmListener confirmListener;

    ArchivedDeleteThread(ArchivedDeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        // After each removal the scan restarts from the first entry
        for (int i = 0; i < confirmListener.fragment.appList.size(); i++) {
            if (i < 0){break;}
            BackupEntry item = (BackupEntry) confirmListener.fragment.appList.get(i);
            if (!item.isSelected()) {
                continue;
            }
            // When a delete fails, the entry stays and the scan moves past it, so the loop still
            // ends.
            if (BackupChecker.deleteBackup(confirmListener.fragment.getActivity(), item.getPackageName(), item.getVersionCode())) {
                confirmListener.fragment.appList.remove(i);
                // Setting -1 makes the loop's i++ land on 0.
                i = -1;
            }
        }
        confirmListener.fragment.getActivity().runOnUiThread(new ArchivedDeleteFinisher(this));
    }
}
