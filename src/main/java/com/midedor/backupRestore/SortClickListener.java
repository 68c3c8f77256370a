/*
 * Handles a pick in the sort dialog for installed apps. A new choice is saved to Settings, then
 * the list is filtered again with the current search text and a new adapter is set, as in
 * InstalledHandler's message 0. Re-picking the current order only dismisses the dialog.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.adapter.AppListAdapter;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.Analytics;

class SortClickListener implements DialogInterface.OnClickListener {
    final FragmentInstalled fragment;

    SortClickListener(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent(fragment.getActivity(), "首页/点击排序");
        // which is the 0-based row of the sort list, compared with the stored getSortInstalled()
        // index.
        if (Settings.getInstance(fragment.getActivity()).getSortInstalled() != which) {
            Settings.getInstance(fragment.getActivity()).setSortInstalled(which);
            Settings.getInstance(fragment.getActivity()).save(fragment.getActivity());
            fragment.appList = fragment.appManager.filter(fragment.searchText);
            fragment.appAdapter = new AppListAdapter(fragment.getActivity(), fragment.packageManager, fragment.appList, fragment.selectedApps);
            fragment.listView.setAdapter(fragment.appAdapter);
        }
        dialog.dismiss();
    }

}
