/*
 * Tests automatic backup on install: the test finds the receiver that the manifest declares for
 * PACKAGE_ADDED and calls it directly, takes the service intent that the receiver started, and
 * runs AutoBackupService with it. The service is expected to copy the installed APK into the
 * backup folder and stop itself, and to copy nothing when automatic backup is off or the intent
 * lacks a package.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.service.AutoBackupService;
import com.midedor.backupRestore.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class AutoBackupTest extends AppTestBase {

    /**
     * Delivers PACKAGE_ADDED to the receivers that the manifest declares for it, as the system does.
     * (Robolectric registers manifest receivers without their data scheme, so sendBroadcast misses.)
     */
    private Intent broadcastAdded(String packageName) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Exactly one manifest receiver has to match the package URI, or the assertion fails.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        // Null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void installedPackageIsCopiedIntoTheBackupFolder() throws Exception {
        File apk = apk("com.example.alpha", "Alpha", 2);
        install("com.example.alpha", "Alpha", 2, apk.getPath(), false);
        Intent start = broadcastAdded("com.example.alpha");
        assertEquals(AutoBackupService.class.getName(), start.getComponent().getClassName());
        // startCommand runs onStartCommand with flags 0 and start id 1 on the created service.
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class, start).create().startCommand(0, 1).get();
        // Only the length of the copy is compared with the source APK, under the name made from
        // label, version name and code.
        assertEquals(apk.length(), new File(Utils.getBackupDirectory(app), "Alpha_2.0(2).apk").length());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void nothingIsCopiedWithAutoBackupOffOrNoPackageName() throws Exception {
        install("com.example.alpha", "Alpha", 2);
        Settings.getInstance(app).setAutoBackup(false);
        // With automatic backup off, the receiver is expected to start no service at all.
        assertNull(broadcastAdded("com.example.alpha"));
        // An intent without a package URI must still make the service stop itself.
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A sticky restart after the process was killed brings no intent.
        service.onStartCommand(null, 0, 2);
        // No copy is made in any of these cases, so the backup folder stays empty.
        assertEquals(0, new File(Utils.getBackupDirectory(app)).list().length);
    }
}
