/*
 * Builds the text for sharing the selected backups as a link, working off the UI thread. It adds
 * one numbered description per selected entry, in list order, and attaches no files.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.ShareUtils;

class ArchivedShareLinkThread extends Thread {
    final ArchivedShareDialogListener listener;

    ArchivedShareLinkThread(ArchivedShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        int cnt = 0;
        for (int i = 0; i < listener.fragment.appList.size(); i++) {
            BackupEntry entry = (BackupEntry) listener.fragment.appList.get(i);
            if (!entry.isSelected()) {
                continue;
            }
            String shareText = ShareUtils.getInstance().buildShareContent(listener.fragment.getActivity(),
                    entry.getAppName(), entry.getPackageName(), entry.getSize(), entry.getVersionName(), entry.getVersionCode());
            // cnt advances only for selected entries, so two selected rows produce text starting
            // 1. then 2. whatever their positions in the list.
            cnt++;
            sb.append(cnt + ".");
            sb.append(shareText);
        }
        // The title is the share title string alone. Unlike the single-entry link share, it
        // carries no app name in parentheses.
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(listener.fragment.getString(R.string.share_title));
        listener.fragment.getActivity().runOnUiThread(new ArchivedShareLinkFinisher(this, titleBuilder, sb));
    }
}
