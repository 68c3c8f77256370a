/*
 * Runs on the UI thread after ArchivedLoadThread's scan. It takes a copy of BackupChecker's backup
 * list, sorts it with BackupEntrySorter and installs a new adapter over it. It then closes the
 * loading dialog.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.adapter.BackupEntryAdapter;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.model.BackupEntrySorter;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.util.ArrayList;
import java.util.Collections;

class ArchivedListRefresher implements Runnable {
    final ArchivedLoadThread loadThread;

    ArchivedListRefresher(ArchivedLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void run() {
        // clone gives a shallow copy. Removing rows from appList leaves BackupChecker's list
        // alone, but the entries, and their selected flags, are shared objects.
        loadThread.fragment.appList = (ArrayList<BackupEntry>) BackupChecker.getBackupList().clone();
        Collections.sort(loadThread.fragment.appList, new BackupEntrySorter(loadThread.fragment.getActivity()));
        loadThread.fragment.adapter = new BackupEntryAdapter(loadThread.fragment.getActivity(),
                loadThread.fragment.packageManager, loadThread.fragment.appList);
        loadThread.fragment.listView.setAdapter(loadThread.fragment.adapter);
        ProgressDialogUtils.dismiss(loadThread.fragment.getActivity());
        // listLoaded is set last, only after the new adapter is in place.
        loadThread.fragment.listLoaded = true;
    }
}
