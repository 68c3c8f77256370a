/*
 * Works off the UI thread. It walks the fragment's appList in order and, for each selected entry,
 * appends a numbered share description and a file URI for the backup path. It then posts both to
 * the UI thread for sharing.
 */
package com.midedor.backupRestore;

import android.net.Uri;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.ShareUtils;

import java.io.File;
import java.util.ArrayList;

class ArchivedShareFilesThread extends Thread {
    final ArchivedShareDialogListener listener;

    ArchivedShareFilesThread(ArchivedShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        ArrayList<Uri> fileUris = new ArrayList<Uri>();
        int cnt = 0;
        for (int i = 0; i < listener.fragment.appList.size(); i++) {
            BackupEntry entry = (BackupEntry) listener.fragment.appList.get(i);
            if (!entry.isSelected()) {
                continue;
            }
            String shareText = ShareUtils.getInstance().buildShareContent(listener.fragment.getActivity(),
                    entry.getAppName(), entry.getPackageName(), entry.getSize(), entry.getVersionName(), entry.getVersionCode());
            // Numbering counts only selected entries. For rows A, B and C with A and C selected,
            // the text reads 1. for A then 2. for C, and the URI list holds those two files in the
            // same order.
            cnt++;
            sb.append(cnt + ".");
            sb.append(shareText);
            fileUris.add(Uri.fromFile(new File(entry.getFilePath())));
        }
        // With nothing selected, both the text and the URI list are empty, and they are still
        // posted.
        listener.fragment.getActivity().runOnUiThread(new ArchivedShareFilesFinisher(this, sb, fileUris));
    }
}
