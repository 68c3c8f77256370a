package com.midedor.backupRestore;

import com.midedor.backupRestore.util.ShareUtils;

/**
 * Shares the APKs from the backup path using the fragment's share URIs. It runs on the UI thread.
 */
class BackupDoneRunnable implements Runnable {
    final BackupThread task;

    BackupDoneRunnable(BackupThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        ShareUtils.getInstance().shareApks(task.fragment.getActivity(), task.backupPath, task.fragment.shareUris);
    }
}
