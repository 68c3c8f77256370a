/*
 * Toggles the selected flag of the tapped backup entry, then redraws the list and refreshes the
 * selection summary. Selection is stored on the entries themselves, and the delete and share
 * threads later read it from there.
 */
package com.midedor.backupRestore;

import android.view.View;
import android.widget.AdapterView;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.Analytics;

class ArchivedItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentArchived fragment;

    ArchivedItemClickListener(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int pos, long id) {
        Analytics.logEvent(fragment.getActivity(), "备份页面/点击列表");
        // pos indexes appList directly, so the adapter must show that same list in the same order.
        final BackupEntry entry = (BackupEntry) fragment.appList.get(pos);
        entry.setSelected(!entry.isSelected());
        fragment.adapter.notifyDataSetChanged();
        fragment.updateSelectionInfo();
    }
}
