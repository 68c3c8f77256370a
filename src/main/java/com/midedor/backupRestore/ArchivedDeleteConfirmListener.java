/*
 * Confirms a bulk delete: it closes the confirm dialog, shows a progress dialog labelled with the
 * lowercased delete string plus an ellipsis, then starts the background thread that deletes the
 * selected backups.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.baselib.utils.ProgressDialogUtils;

class ArchivedDeleteConfirmListener implements DialogInterface.OnClickListener {
    final FragmentArchived fragment;

    ArchivedDeleteConfirmListener(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ProgressDialogUtils.show(fragment.getActivity(),
                fragment.getString(R.string.delete).toLowerCase() + "...", false);
        new ArchivedDeleteThread(this).start();
    }
}
