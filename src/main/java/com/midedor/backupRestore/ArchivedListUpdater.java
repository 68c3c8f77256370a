/*
 * Another UI-thread finisher for a backup scan, this one run by LoadArchivedThread. It rebuilds
 * appList from a sorted copy of BackupChecker's list and shows it through a new adapter. It hides
 * the inline progress bar rather than a dialog.
 */
package com.midedor.backupRestore;

import android.view.View;

import com.midedor.backupRestore.adapter.BackupEntryAdapter;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.model.BackupEntrySorter;
import com.midedor.backupRestore.util.BackupChecker;

import java.util.ArrayList;
import java.util.Collections;

class ArchivedListUpdater implements Runnable {
    final LoadArchivedThread owner;

    ArchivedListUpdater(LoadArchivedThread owner) {
        this.owner = owner;
    }

    @Override
    public void run () {
        // Unlike ArchivedListRefresher, this sets listLoaded to true before the list is rebuilt.
        owner.fragment.listLoaded = true;
        owner.fragment.appList = (ArrayList<BackupEntry>) BackupChecker.getBackupList().clone();
        Collections.sort(owner.fragment.appList, new BackupEntrySorter(owner.fragment.getActivity()));
        owner.fragment.adapter = new BackupEntryAdapter(owner.fragment.getActivity(), owner.fragment.packageManager, owner.fragment.appList);
        owner.fragment.listView.setAdapter(owner.fragment.adapter);
        owner.fragment.progressBar.setVisibility(View.GONE);
        // Recomputed so the selection summary matches the entries in the freshly built list.
        owner.fragment.updateSelectionInfo();
    }
}
