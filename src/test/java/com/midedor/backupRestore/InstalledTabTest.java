/*
 * Tests the installed-apps tab: before each test three aapt-built packages are installed, one of
 * them a system app, next to the app under test, which appears as "App Backup Restore". Each test
 * opens the tab, waits for the adapter, then checks filtering, search, sorting, selection counts,
 * backups copied into the backup folder, long-press actions and shares. One test holds the
 * BackupChecker class lock while the activity is torn down, so the backup thread stalls mid-copy,
 * then checks that the copy still completes without an exception.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class InstalledTabTest extends AppTestBase {
    /**
     * Kept so that tests can compare backup sizes with the source APK.
     */
    private File alphaApk;

    @Before
    public void installApps() throws Exception {
        alphaApk = apk("com.example.alpha", "Alpha", 2);
        install("com.example.alpha", "Alpha", 2, alphaApk.getPath(), false);
        install("com.example.beta", "Beta", 3);
        install("com.example.sys", "Sys Tool", 1, apk("com.example.sys", "Sys Tool", 1).getPath(), true);
        // The sort is fixed before launch so the name orders asserted below hold.
        Settings.getInstance(app).setSortInstalled(4);
    }

    private FragmentInstalled open() throws Exception {
        FragmentInstalled fragment = launch().installedFragment;
        // The adapter is set only once the background load finishes, so it serves as the loaded
        // signal.
        waitFor(() -> fragment.appAdapter != null);
        return fragment;
    }

    private static List<String> names(FragmentInstalled fragment) {
        List<String> names = new ArrayList<>();
        for (Object app : fragment.appList) {
            names.add(((AppInfo) app).getAppName());
        }
        return names;
    }

    private static void tap(FragmentInstalled fragment, String name) {
        // Rows are found by label in the current list; a label that is not shown gives index -1.
        shadowOf(fragment.listView).performItemClick(names(fragment).indexOf(name));
    }

    private static String selection(FragmentInstalled fragment) {
        return text(fragment.getView(), R.id.select_num);
    }

    private void backUp(FragmentInstalled fragment, String toast) throws Exception {
        fragment.getView().findViewById(R.id.backup).performClick();
        // Backups run in the background, so the test polls until that exact toast text is the
        // latest one.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File backup(String file) {
        // The activity of the current test is used as context to resolve the folder.
        return new File(Utils.getBackupDirectory(MainActivity.instance), file);
    }

    private void longPress(FragmentInstalled fragment, String name, int action) {
        longPress(fragment.listView, names(fragment).indexOf(name), action);
    }

    @Test
    public void listsInstalledAppsCachedWithSystemAppsPerSettingAndMemoryLine() throws Exception {
        Settings.getInstance(app).setShowSystemApp(false);
        FragmentInstalled fragment = open();
        // The system package is hidden, leaving the two test apps and the app itself.
        assertEquals(Arrays.asList("Alpha", "App Backup Restore", "Beta"), names(fragment));
        assertTrue(rows(fragment.listView).get(0).startsWith("Alpha 2.0"));
        assertTrue(text(fragment.getView(), R.id.memory_info).startsWith("phone : "));
        controller.pause();
        // Pausing saves the cached app list, which still includes the system app that the view
        // hides.
        assertTrue(PrefsUtils.getPreferences(app).getString("app_list", "").contains("com.example.sys"));
    }

    @Test
    public void refreshLoadsNewlyInstalledApps() throws Exception {
        FragmentInstalled fragment = open();
        install("com.example.gamma", "Gamma", 1);
        fragment.getView().findViewById(R.id.refresh_layout).performClick();
        waitFor(() -> names(fragment).contains("Gamma"));
    }

    @Test
    public void tapAndSelectAllUpdateTheSelectionLine() throws Exception {
        FragmentInstalled fragment = open();
        tap(fragment, "Alpha");
        // The total is 4: Alpha, Beta, the system app and the app itself; the size is that of
        // Alpha's APK.
        assertEquals("1/4 (" + android.text.format.Formatter.formatFileSize(app, alphaApk.length()) + ")", selection(fragment));
        assertTrue(rows(fragment.listView).get(0).startsWith("Alpha"));
        tap(fragment, "Alpha");
        assertEquals("0/4", selection(fragment));
        fragment.getView().findViewById(R.id.select_layout).performClick();
        assertTrue(selection(fragment).startsWith("4/4 ("));
        fragment.getView().findViewById(R.id.select_layout).performClick();
        assertEquals("0/4", selection(fragment));
    }

    @Test
    public void searchFiltersByNameAndSelectAllKeepsTheWholeTotal() throws Exception {
        FragmentInstalled fragment = open();
        // Idling lets the toolbar menu be set up before the search item is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MenuItem search = ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        search.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery(" BET ", false);
        assertEquals(Arrays.asList("Beta"), names(fragment));
        fragment.getView().findViewById(R.id.select_layout).performClick();
        // Select-all picks only the filtered row while the total stays at all four apps.
        assertTrue(selection(fragment).startsWith("1/4 ("));
        Settings.getInstance(app).setShowSystemApp(false);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("s", false);
        // With system apps now hidden, only "App Backup Restore" contains an "s", so Sys Tool
        // drops out.
        assertEquals(Arrays.asList("App Backup Restore"), names(fragment));
        search.collapseActionView();
        assertEquals("", fragment.searchText);
        // Collapsing the search clears the query; with system apps hidden, three rows remain.
        assertEquals(3, names(fragment).size());
    }

    @Test
    public void sortDialogReordersAndSavesTheOrder() throws Exception {
        FragmentInstalled fragment = open();
        menu(R.id.menu_sort);
        chooseInDialog(5);
        // Dialog position 5 is expected to give the reverse of the name order used elsewhere here.
        assertEquals(Arrays.asList("Sys Tool", "Beta", "App Backup Restore", "Alpha"), names(fragment));
        assertTrue(app.getSharedPreferences("backup_restore", 0).getString("settings", "").contains("\"sort_installed\":5"));
    }

    @Test
    public void backupCopiesTheSelectedApks() throws Exception {
        FragmentInstalled fragment = open();
        fragment.getView().findViewById(R.id.backup).performClick();
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        tap(fragment, "Alpha");
        tap(fragment, "Beta");
        backUp(fragment, "Backup successful");
        assertEquals(alphaApk.length(), backup("Alpha_2.0(2).apk").length());
        assertTrue(backup("Beta_3.0(3).apk").length() > 0);
        // Alpha's row is marked as archived afterwards, while the app's own row, never selected,
        // is not.
        assertTrue(rows(fragment.listView).get(0).endsWith("Archived"));
        assertFalse(rows(fragment.listView).get(1).endsWith("Archived"));
    }

    @Test
    public void backupSkipsBackedUpVersionsAndCountsFailures() throws Exception {
        // The source path does not exist, so copying this package is expected to fail.
        install("com.example.broken", "Broken", 1, "/nonexistent/broken.apk", false);
        FragmentInstalled fragment = open();
        tap(fragment, "Alpha");
        backUp(fragment, "Backup successful");
        // A marked timestamp shows whether the next backup rewrites the file.
        assertTrue(backup("Alpha_2.0(2).apk").setLastModified(1000));
        tap(fragment, "Beta");
        tap(fragment, "Broken");
        // Beta is copied and Broken fails; Alpha is skipped, as its version is already backed up,
        // and is counted neither way.
        backUp(fragment, "Success:1 , Failed:1");
        // The timestamp is unchanged, so Alpha's file was not rewritten.
        assertEquals(1000, backup("Alpha_2.0(2).apk").lastModified());
        tap(fragment, "Alpha");
        tap(fragment, "Beta");
        backUp(fragment, "Backup failed");
    }

    @Test
    public void backupProgressShowsTheItemAndTheCount() throws Exception {
        FragmentInstalled fragment = open();
        BackupThread thread = new BackupThread(fragment, new Vector(), false, "");
        // With index 1 and total 2 the progress message reads "(1/2)" followed by the name and
        // ".apk".
        fragment.backupIndex = 1;
        new BackupProgressRunnable(thread, 2, "Alpha").run();
        assertEquals("(1/2)Alpha.apk", ((ShadowProgressDialog) shadowOf((ProgressDialog) latestDialog())).getMessage());
    }

    @Test
    public void longPressBacksUpThenDeletesTheBackup() throws Exception {
        FragmentInstalled fragment = open();
        // Long-press item 0 backs up an app that has no backup, and the same item deletes an
        // existing backup.
        longPress(fragment, "Alpha", 0);
        waitFor(() -> "Backup successful".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backup("Alpha_2.0(2).apk").exists());
        longPress(fragment, "Alpha", 0);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(backup("Alpha_2.0(2).apk").exists());
    }

    @Test
    public void longPressUninstallDropsTheRowOnReturn() throws Exception {
        FragmentInstalled fragment = open();
        // Item 3 asks the system to uninstall; the test removes the package itself, as the system
        // would.
        longPress(fragment, "Beta", 3);
        Intent uninstall = nextActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.beta", uninstall.getDataString());
        shadowOf(pm).deletePackage("com.example.beta");
        // On resume the pending package is checked again; being gone, its row is dropped and the
        // pending name cleared.
        controller.pause().resume();
        assertFalse(names(fragment).contains("Beta"));
        assertEquals("", fragment.pendingPackage);
    }

    @Test
    public void longPressSharesLinkLaunchesAndOpensDetailsAndMarket() throws Exception {
        FragmentInstalled fragment = open();
        // Item 2 shares a text link made of label, version and the Play Store URL.
        longPress(fragment, "Alpha", 2);
        Intent link = shared();
        assertEquals("Share apps(Alpha)", link.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).startsWith("Alpha\n"));
        assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("2.0 (2)\nhttps://play.google.com/store/apps/details?id=com.example.alpha"));
        // Items 4, 5 and 6 launch the app, open its system details page and open its market page.
        longPress(fragment, "App Backup Restore", 4);
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        longPress(fragment, "Alpha", 5);
        assertEquals(Uri.parse("package:com.example.alpha"), nextActivity().getData());
        longPress(fragment, "Alpha", 6);
        assertEquals("market://details?id=com.example.alpha", nextActivity().getDataString());
    }

    @Test
    public void longPressShareApkBacksUpFirstThenSharesTheFile() throws Exception {
        FragmentInstalled fragment = open();
        // Item 1 first backs up the APK and then shares that backup file.
        longPress(fragment, "Alpha", 1);
        Intent share = shared();
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(backup("Alpha_2.0(2).apk"))), files);
        assertTrue(backup("Alpha_2.0(2).apk").length() > 0);
    }

    @Test
    public void leavingDuringTheCopyOfAShareEndsTheBackupQuietly() throws Exception {
        FragmentInstalled fragment = open();
        Thread backup;
        // Holding the lock stalls the backup thread inside BackupChecker while the activity is
        // destroyed; freeing it lets the copy go on.
        synchronized (BackupChecker.class) {
            longPress(fragment, "Alpha", 1);
            backup = waitingThread(BackupThread.class);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        backup.join();
        // Idling runs what the finished thread posted back to the main thread, after the activity
        // is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Throwable>(), thrown);
        // The full APK was still copied.
        assertEquals(alphaApk.length(), backup("Alpha_2.0(2).apk").length());
    }

    @Test
    public void shareMenuSharesApksOrNumberedLinksOfTheSelection() throws Exception {
        FragmentInstalled fragment = open();
        menu(R.id.menu_share);
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        tap(fragment, "Alpha");
        backUp(fragment, "Backup successful");
        // Beta has no backup yet, yet both files are expected in the share, so the share makes the
        // missing copy first.
        tap(fragment, "Beta");
        menu(R.id.menu_share);
        chooseInDialog(0);
        Intent files = shared();
        assertEquals(Arrays.asList(Uri.fromFile(backup("Alpha_2.0(2).apk")), Uri.fromFile(backup("Beta_3.0(3).apk"))),
                files.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue(files.getStringExtra(Intent.EXTRA_TEXT).startsWith("1.Alpha\n"));
        menu(R.id.menu_share);
        chooseInDialog(1);
        Intent links = shared();
        assertEquals("Share apps(Alpha, Beta)", links.getStringExtra(Intent.EXTRA_SUBJECT));
        // In the link share each numbered app entry is separated by a blank line.
        assertTrue(links.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)1\\.Alpha\n.*\n\n2\\.Beta\n.*"));
    }
}
