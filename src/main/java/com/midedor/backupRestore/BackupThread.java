package com.midedor.backupRestore;

import android.app.Activity;
import android.os.Message;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.ArchivePathResolver;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.FileCopier;
import com.midedor.baselib.utils.ProgressDialogUtils;

import java.io.File;
import java.util.Vector;

/**
 * Copies each package's source file into the backup directory. It reports the totals with message
 * 1 and can optionally share the result, with shareText, when done.
 */
class BackupThread extends Thread {
    final FragmentInstalled fragment;
    private Vector packages;
    private boolean shareApk;
    String shareText;

    public BackupThread(FragmentInstalled fragment, Vector packages, boolean shareApk, String shareText) {
        this.fragment = fragment;
        this.packages = packages;
        this.shareApk = shareApk;
        this.shareText = shareText;
        // The constructor runs on the creating thread, so the keep-screen-on flag and the progress
        // dialog are set up before run starts.
        Utils.setKeepScreenOn(fragment.getActivity(), true);
        ProgressDialogUtils.show(fragment.getActivity(), fragment.getString(R.string.backup) + "...", false);
    }

    @Override
    public void run() {
        // Files are written to the directory from Utils. The shareText field is used only when
        // sharing.
        String backupDirectory = Utils.getBackupDirectory(fragment.getActivity());
        int total = packages.size();
        // backupIndex is the 1-based index of the current item shown in the progress text. It is
        // incremented after each package, whether the copy succeeded or not.
        fragment.backupIndex = 1;

        FileCopier copy = new FileCopier();
        int failCount = 0;
        for (int i = 0; i < total; i++) {
            String packageName = (String) packages.get(i);
            String sourcePath = ArchivePathResolver.getApkPath(fragment.packageManager, packageName);
            String appName = ArchivePathResolver.getAppName(fragment.packageManager, packageName);
            // If the activity is gone, the app restarts and no result message is sent.
            if (fragment.getActivity() != null)
                fragment.getActivity().runOnUiThread(new BackupProgressRunnable(this, total, appName));
            else {
                Utils.restartApp();
                return;
            }

            File backupFile = new File(backupDirectory, Utils.buildApkFileName(appName, packageName, ArchivePathResolver.getVersionName(fragment.packageManager, packageName), ArchivePathResolver.getVersionCode(fragment.packageManager, packageName)));
            if (!backupFile.exists()) {
                // A failure to create the file is only reported. The copy is still attempted.
                try {
                    backupFile.createNewFile();
                } catch (Exception ex) {
                    Analytics.log(fragment.getActivity(), "FragmentShare/BackupThread/exception", ex, false);
                    ex.printStackTrace();
                } catch (Error ex) {
                    Analytics.log(fragment.getActivity(), "FragmentShare/BackupThread/error", ex, false);
                    ex.printStackTrace();
                }
            }

            // One retry on a failed copy
            boolean success = copy.copy(fragment.getActivity(), sourcePath, backupFile.getAbsolutePath());
            if (!success)
                success = copy.copy(fragment.getActivity(), sourcePath, backupFile.getAbsolutePath());

            fragment.backupIndex++;
            if (success)
                BackupChecker.addArchive(fragment.getActivity(), fragment.packageManager, backupFile.getAbsolutePath());
            else
                failCount++;
        }

        // As in the loop, an activity that is gone gets no result message and no share.
        Activity activity = fragment.getActivity();
        if (activity == null)
            return;
        // arg1 is the total and arg2 the failure count, which InstalledHandler case 1 expects.
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = total;
        message.arg2 = failCount;
        fragment.handler.sendMessage(message);
        if (shareApk)
            activity.runOnUiThread(new BackupDoneRunnable(this));
    }

}
