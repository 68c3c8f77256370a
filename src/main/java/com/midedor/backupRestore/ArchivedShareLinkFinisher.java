/*
 * This is the UI-thread end of the link share. It hands the title and the numbered description
 * text built by ArchivedShareLinkThread to ShareUtils.shareAppByURL, then closes the loading
 * dialog.
 */
package com.midedor.backupRestore;

import com.midedor.backupRestore.util.ShareUtils;
import com.midedor.baselib.utils.ProgressDialogUtils;

class ArchivedShareLinkFinisher implements Runnable {
    final ArchivedShareLinkThread linkThread;
    final StringBuilder titleBuilder;
    final StringBuilder linkBuilder;

    ArchivedShareLinkFinisher(ArchivedShareLinkThread linkThread, StringBuilder titleBuilder, StringBuilder linkBuilder) {
        this.linkThread = linkThread;
        this.titleBuilder = titleBuilder;
        this.linkBuilder = linkBuilder;
    }

    @Override
    public void run() {
        // Here sharing starts before the dialog is dismissed, the reverse of the order in
        // ArchivedShareFilesFinisher.
        ShareUtils.getInstance().shareAppByURL(linkThread.listener.fragment.getActivity(),
                titleBuilder.toString(), linkBuilder.toString());
        ProgressDialogUtils.dismiss(linkThread.listener.fragment.getActivity());
    }
}
