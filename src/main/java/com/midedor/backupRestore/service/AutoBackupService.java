/*
 * Copies the installed APK of one package into the backup directory when started with a
 * "packageName" extra, as InstallAppReceiver does. The file name comes from
 * Utils.buildApkFileName, using the label, version name and version code read through
 * ArchivePathResolver. The service stops itself after each start, whether the copy succeeded or
 * not.
 */
package com.midedor.backupRestore.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.ArchivePathResolver;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.FileCopier;

import java.io.File;

public class AutoBackupService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Get package name
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        // A missing intent (a sticky restart) or a missing or empty package name stops the service
        // and copies nothing.
        if (packageName == null || packageName.equals("")) {
            stopSelf();
        } else  {
            try {
                PackageManager pm = getPackageManager();
                String apkLabel = ArchivePathResolver.getAppName(pm, packageName);
                String apkVersionName = ArchivePathResolver.getVersionName(pm, packageName);
                int apkVersionCode = ArchivePathResolver.getVersionCode(pm, packageName);

                // The name includes the version, so a new version of the same app is saved to a
                // separate file beside older ones.
                File fileSaveLocation = new File(Utils.getBackupDirectory(this), Utils.buildApkFileName(apkLabel, packageName, apkVersionName, apkVersionCode));
                if(!fileSaveLocation.exists()) {
                    // A failure to create the empty file is logged here, and the copy below is
                    // still attempted.
                    try {
                        fileSaveLocation.createNewFile();
                    } catch (Exception e) {
                        Analytics.log(this, "AutoBackupService/onStart/exception", e, false);
                        e.printStackTrace();
                    } catch(Error t){
                        Analytics.log(this, "AutoBackupService/onStart/error", t, false);
                        t.printStackTrace();
                    }
                }

                FileCopier copier = new FileCopier();
                // FileCopier.copy reports failure by returning false; a second attempt is made
                // once, and its result is not checked.
                if(!copier.copy(this, ArchivePathResolver.getApkPath(pm, packageName), fileSaveLocation.getAbsolutePath())) {

                    // Note: save one more time if the first copy failed
                    copier.copy(this, ArchivePathResolver.getApkPath(pm, packageName), fileSaveLocation.getAbsolutePath());
                }

            } catch (Exception e) {
                // Any failure while resolving package details or copying is logged and swallowed,
                // and the finally block still stops the service.
                Analytics.log(this, "AutoBackupService/onStart/exception1", e, false);
                e.printStackTrace();
            } catch(Error t) {
                Analytics.log(this, "AutoBackupService/onStart/error1", t, false);
                t.printStackTrace();
            } finally {
                // All done, stop the service
                stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
