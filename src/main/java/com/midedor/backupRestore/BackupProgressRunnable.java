package com.midedor.backupRestore;

import com.midedor.baselib.utils.ProgressDialogUtils;

/**
 * Shows the progress text, for example "(2/5)Name.apk". backupIndex is read when this is made, on the
 * backup thread, as the backup thread goes on counting.
 */
class BackupProgressRunnable implements Runnable {
    final BackupThread backupTask;
    final int total;
    final String appName;
    final int index;

    BackupProgressRunnable(BackupThread backupTask, int total, String appName) {
        this.backupTask = backupTask;
        this.total = total;
        this.appName = appName;
        this.index = backupTask.fragment.backupIndex;
    }

    @Override
    public void run() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("(");
        strBuilder.append(index + "/" + total);
        strBuilder.append(")");
        strBuilder.append(appName + ".apk");
        ProgressDialogUtils.show(backupTask.fragment.getActivity(), strBuilder.toString(), false);
    }
}
