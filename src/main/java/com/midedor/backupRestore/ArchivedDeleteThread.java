package com.midedor.backupRestore;

import android.app.Activity;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.BackupChecker;

import java.util.ArrayList;

/**
 * Deletes selected backups from disk off the UI thread, working on a copy of appList. The UI thread
 * then takes the deleted entries out of appList and refreshes views.
 */
class ArchivedDeleteThread extends Thread {
    final ArchivedDeleteConfirmListener confirmListener;
    final ArrayList deleted = new ArrayList();

    ArchivedDeleteThread(ArchivedDeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        ArrayList appList = (ArrayList) confirmListener.fragment.appList.clone();
        // After each removal the scan restarts from the first entry
        for (int i = 0; i < appList.size(); i++) {
            if (i < 0){break;}
            BackupEntry item = (BackupEntry) appList.get(i);
            if (!item.isSelected()) {
                continue;
            }
            // When a delete fails, the entry stays and the scan moves past it, so the loop still
            // ends.
            if (BackupChecker.deleteBackup(confirmListener.fragment.getActivity(), item.getPackageName(), item.getVersionCode())) {
                appList.remove(i);
                deleted.add(item);
                // Setting -1 makes the loop's i++ land on 0.
                i = -1;
            }
        }
        // The fragment can lose its activity while the deletes run; then there is nothing to show.
        Activity activity = confirmListener.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ArchivedDeleteFinisher(this));
        }
    }
}
