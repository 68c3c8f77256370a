/*
 * This is the UI-thread end of the file share. It closes the loading dialog, then passes the
 * numbered text and the file URIs gathered by ArchivedShareFilesThread to ShareUtils.shareApks.
 */
package com.midedor.backupRestore;

import android.net.Uri;

import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.util.ArrayList;

class ArchivedShareFilesFinisher implements Runnable {
    final ArchivedShareFilesThread shareThread;
    final StringBuilder textBuilder;
    final ArrayList fileUris;

    ArchivedShareFilesFinisher(ArchivedShareFilesThread shareThread, StringBuilder sb, ArrayList<Uri> fileUris) {
        this.shareThread = shareThread;
        textBuilder = sb;
        this.fileUris = fileUris;
    }

    @Override
    public void run() {
        // Here the dialog is dismissed before sharing. ArchivedShareLinkFinisher uses the reverse
        // order.
        ProgressDialogUtils.dismiss(shareThread.listener.fragment.getActivity());
        ShareUtils.getInstance().shareApks(shareThread.listener.fragment.getActivity(),
                textBuilder.toString(), fileUris);
    }
}
