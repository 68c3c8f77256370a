package com.midedor.backupRestore;

import com.midedor.backupRestore.util.ShareUtils;

/**
 * Shares the backed-up APKs with the share text and the fragment's share URIs. It runs on the UI
 * thread.
 */
class BackupDoneRunnable implements Runnable {
    final BackupThread task;

    BackupDoneRunnable(BackupThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShareUtils.getInstance().shareApks(task.fragment.getActivity(), task.shareText, task.fragment.shareUris);
    }
}
