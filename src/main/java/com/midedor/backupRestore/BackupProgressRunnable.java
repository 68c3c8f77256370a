package com.midedor.backupRestore;

import com.midedor.baselib.utils.ProgressDialogUtils;

/**
 * Shows the progress text, for example "(2/5)Name.apk". sortOrder is read when this runs on the UI
 * thread.
 */
class BackupProgressRunnable implements Runnable {
    final BackupThread backupTask;
    final int total;
    final String appName;

    BackupProgressRunnable(BackupThread backupTask, int total, String appName) {
        this.backupTask = backupTask;
        this.total = total;
        this.appName = appName;
    }

    @Override
    public void run() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("(");
        strBuilder.append(backupTask.fragment.sortOrder + "/" + total);
        strBuilder.append(")");
        strBuilder.append(appName + ".apk");
        ProgressDialogUtils.show(backupTask.fragment.getActivity(), strBuilder.toString(), false);
    }
}
