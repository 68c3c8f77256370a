/*
 * Passes a long press on an installed app to the fragment's showAppDialog with the row position
 * and id. It returns true so the press counts as handled.
 */
package com.midedor.backupRestore;

import android.view.View;
import android.widget.AdapterView;

class InstalledItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FragmentInstalled fragment;

    InstalledItemLongClickListener(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                   int pos, final long id) {
        fragment.showAppDialog(pos,id);
        return true;
    }
}
