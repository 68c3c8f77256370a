/*
 * Toggles selection of a tapped installed app. The selection lives in the fragment's selectedApps
 * map, keyed by package name, rather than on the item. The list and the selection summary are
 * refreshed after each tap.
 */
package com.midedor.backupRestore;

import android.view.View;
import android.widget.AdapterView;

import com.midedor.backupRestore.model.AppInfo;

class InstalledItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentInstalled fragment;

    InstalledItemClickListener(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int pos, final long id) {
        AppInfo item = (AppInfo) fragment.appList.get(pos);
        if (fragment.selectedApps.containsKey(item.getPackageName())) {
            fragment.selectedApps.remove(item.getPackageName());
        } else {
            fragment.selectedApps.put(item.getPackageName(), item);
        }
        fragment.appAdapter.notifyDataSetChanged();
        fragment.updateSelectionInfo();
    }
}
