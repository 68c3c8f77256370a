/*
 * Reacts to package install and update broadcasts: when the auto-backup setting is on, it starts
 * AutoBackupService with the affected package's name in the "packageName" extra, and that service
 * reads the extra to copy the APK.
 */
package com.midedor.backupRestore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.service.AutoBackupService;

public class InstallAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This method is called when the BroadcastReceiver is receiving
        // an Intent broadcast.
        if (Settings.getInstance(context).isAutoBackup() && intent != null && context != null) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED) || intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                Intent intentForService = new Intent();
                intentForService.setClass(context, AutoBackupService.class);
                // The broadcast data is a "package:" URI, so the scheme-specific part of
                // "package:com.example.app" is "com.example.app".
                intentForService.putExtra("packageName", intent.getData().getSchemeSpecificPart());
                context.startService(intentForService);
            }
        }
    }
}
