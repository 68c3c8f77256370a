/*
 * Applies the results that background threads post for FragmentInstalled. Message 0 comes from
 * LoadInstalledThread and rebuilds the filtered list and its adapter. Message 1 comes from
 * BackupThread and closes the progress dialog, drops keep-screen-on and reports the totals in a
 * toast. Both cases touch views, so this handler has to run on the main looper.
 */
package com.midedor.backupRestore;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midedor.backupRestore.adapter.AppListAdapter;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.ProgressDialogUtils;

class InstalledHandler extends Handler {
    final FragmentInstalled fragment;

    InstalledHandler(FragmentInstalled fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ProgressDialogUtils.dismiss(fragment.getActivity());
                // The list is filtered again with the current search text, and a new adapter is
                // built around the same selectedApps object rather than notifying the old adapter.
                fragment.appList = fragment.appManager.filter(fragment.searchText);
                fragment.appAdapter = new AppListAdapter(fragment.getActivity(), fragment.packageManager, fragment.appList, fragment.selectedApps);
                fragment.listView.setAdapter(fragment.appAdapter);
                fragment.updateSelectionInfo();
                break;
            case 1:
                // arg1: total count, arg2: failed count
                ProgressDialogUtils.dismiss(fragment.getActivity());
                Utils.setKeepScreenOn(fragment.getActivity(), false);
                // For example, arg1 5 and arg2 2 give successful 3 and the toast "<success>:3 ,
                // <failed>:2", built from the localized labels. A run of 0 packages also has arg1
                // equal to arg2, so it shows the failure toast.
                int successful = msg.arg1 - msg.arg2;
                if (msg.arg1 == msg.arg2)
                    Toast.makeText(fragment.getActivity(), R.string.backup_fail, Toast.LENGTH_LONG).show();
                else {
                    // The list is refreshed only when at least one copy succeeded. An all-failed
                    // run leaves it as it was.
                    fragment.appAdapter.notifyDataSetChanged();
                    if (msg.arg2 == 0)
                        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.backup_successful), Toast.LENGTH_LONG).show();
                    else {
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(fragment.getString(R.string.success) + ":" + successful);
                        strBuilder.append(" , ");
                        strBuilder.append(fragment.getString(R.string.failed) + ":" + msg.arg2);
                        Toast.makeText(fragment.getActivity(), strBuilder.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

}
