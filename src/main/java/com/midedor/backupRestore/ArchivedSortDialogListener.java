/*
 * Applies a chosen sort order to the backup list. The picked index is stored in Settings and
 * saved, then appList is sorted in place and shown through a new adapter.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.adapter.BackupEntryAdapter;
import com.midedor.backupRestore.model.BackupEntrySorter;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.Analytics;

import java.util.Collections;

class ArchivedSortDialogListener implements DialogInterface.OnClickListener {
    final FragmentArchived fragment;

    ArchivedSortDialogListener(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent(fragment.getActivity(), "备份页面/点击排序");
        // Picking the order already in use changes nothing and skips the sort. In either case the
        // dialog is closed afterwards.
        if (Settings.getInstance(fragment.getActivity()).getSortArchived() != which) {
            Settings.getInstance(fragment.getActivity()).setSortArchived(which);
            Settings.getInstance(fragment.getActivity()).save(fragment.getActivity());
            // A new adapter is created instead of notifying the old one. Both adapters wrap the
            // same appList object, which has just been sorted in place.
            Collections.sort(fragment.appList, new BackupEntrySorter(fragment.getActivity()));
            fragment.adapter = new BackupEntryAdapter(fragment.getActivity(),
                    fragment.packageManager, fragment.appList);
            fragment.listView.setAdapter(fragment.adapter);
        }
        dialog.dismiss();
    }
}
