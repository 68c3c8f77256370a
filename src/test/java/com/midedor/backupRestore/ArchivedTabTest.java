/*
 * Tests the archived-backups tab against a real backup folder: before each test two aapt-built
 * APKs are copied in under app-built names, next to a file named like an APK that is not one and a
 * text file. Each test opens the tab on page 0, waits for the scan, then uses taps, toolbar menus,
 * dialogs and long presses and checks rows, the selection line, files on disk and started intents.
 * To check what happens when the screen closes mid-task, a test holds the BackupChecker class lock
 * so the scan or delete thread stalls inside BackupChecker while the activity is torn down.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.DateFormatUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArchivedTabTest extends AppTestBase {
    /**
     * Backup files written before every test; alpha's package is installed only by tests that call
     * install.
     */
    private File alpha;
    private File beta;

    @Before
    public void writeBackups() throws Exception {
        alpha = backupFile("com.example.alpha", "Alpha", 2);
        beta = backupFile("com.example.beta", "Beta", 3);
        // Neither this file nor notes.txt is expected in the list, so the scan has to skip non-APK
        // names and APKs that cannot be parsed.
        Files.write(new File(Utils.getBackupDirectory(app), "fake.apk").toPath(), "not an apk".getBytes());
        Files.write(new File(Utils.getBackupDirectory(app), "notes.txt").toPath(), "text".getBytes());
    }

    private File backupFile(String packageName, String label, int code) throws Exception {
        // The file takes the name the app itself builds, so the scan and the delete can map it
        // back to package and version.
        File file = new File(Utils.getBackupDirectory(app), Utils.buildApkFileName(label, packageName, code + ".0", code));
        Files.copy(apk(packageName, label, code).toPath(), file.toPath());
        return file;
    }

    /** Launches and swipes to the Archived page, which rescans the folder. */
    private FragmentArchived open() throws Exception {
        FragmentArchived fragment = launch().archivedFragment;
        showPage(0);
        // The flag is polled because the scan runs off the main thread.
        waitFor(() -> fragment.listLoaded);
        return fragment;
    }

    private static List<String> packages(FragmentArchived fragment) {
        List<String> packages = new ArrayList<>();
        // Entries are cast to BackupEntry, so the list is expected to hold only that type.
        for (Object entry : fragment.appList) {
            packages.add(((BackupEntry) entry).getPackageName());
        }
        return packages;
    }

    private static void select(FragmentArchived fragment, int... positions) {
        for (int position : positions) {
            // Each click toggles that row's selection, so clicking a row twice leaves it
            // unselected.
            shadowOf(fragment.listView).performItemClick(position);
        }
    }

    /** Confirms the delete menu's dialog, runs meanwhile while the delete waits, returns its thread. */
    private Thread confirmDelete(Runnable meanwhile) throws Exception {
        menu(R.id.menu_delete);
        // Holding the BackupChecker class lock makes the delete thread stop at its first
        // BackupChecker call; leaving the block frees the lock so the delete can finish.
        synchronized (BackupChecker.class) {
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog's positive button starts the delete thread, so the search only succeeds
            // after the click and the idle.
            Thread delete = waitingThread(ArchivedDeleteThread.class);
            meanwhile.run();
            return delete;
        }
    }

    @Test
    public void swipingInShowsTheFolderTheScannedApksAndTheLines() throws Exception {
        install("com.example.alpha", "Alpha", 2);
        FragmentArchived fragment = open();
        // The path text shows the backup directory while storage is mounted.
        assertEquals(Utils.getBackupDirectory(app), text(fragment.getView(), R.id.backup_path));
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta"), packages(fragment));
        // Rows read label, version, file size and then "Installed" only for a backup whose package
        // is installed, which here means only Alpha.
        assertEquals(Arrays.asList("Alpha 2.0 " + Formatter.formatFileSize(app, alpha.length()) + " Installed",
                "Beta 3.0 " + Formatter.formatFileSize(app, beta.length())), rows(fragment.listView));
        // With nothing selected the line is just count over total, with no size part.
        assertEquals("0/2", text(fragment.getView(), R.id.select_num));
        assertTrue(text(fragment.getView(), R.id.memory_info).startsWith("sd card : "));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // loadData is called directly after the state changes, so the path line is expected to
        // check the storage state on each load.
        fragment.loadData();
        assertEquals("No SD card", text(fragment.getView(), R.id.backup_path));
    }

    @Test
    public void refreshRescansTheFolder() throws Exception {
        FragmentArchived fragment = open();
        // Gamma is written after the first scan, so only a rescan can show it.
        backupFile("com.example.gamma", "Gamma", 5);
        fragment.getView().findViewById(R.id.refresh_layout).performClick();
        waitFor(() -> packages(fragment).size() == 3);
    }

    @Test
    public void updateAppListMergesAddedAndRemovedBackupsKeepingTheSelection() throws Exception {
        FragmentArchived fragment = open();
        select(fragment, 0);
        BackupChecker.addArchive(app, pm, backupFile("com.example.gamma", "Gamma", 5).getPath());
        // The checker now knows one added and one removed backup; updateAppList has to apply both
        // to the shown list.
        BackupChecker.deleteBackup(app, "com.example.beta", 3);
        fragment.updateAppList();
        assertEquals(Arrays.asList("com.example.alpha", "com.example.gamma"), packages(fragment));
        assertEquals(2, fragment.listView.getAdapter().getCount());
        // Alpha stays selected through the merge, so one of the two rows counts, followed by the
        // size in brackets.
        assertTrue(text(fragment.getView(), R.id.select_num).startsWith("1/2 ("));
    }

    @Test
    public void tapAndSelectAllUpdateTheSelectionLine() throws Exception {
        FragmentArchived fragment = open();
        select(fragment, 1);
        assertEquals("1/2 (" + Formatter.formatFileSize(app, beta.length()) + ")", text(fragment.getView(), R.id.select_num));
        fragment.getView().findViewById(R.id.select_layout).performClick();
        // The select-all control toggles: the first click selects both and sums their sizes, and
        // the second clears the selection.
        assertEquals("2/2 (" + Formatter.formatFileSize(app, alpha.length() + beta.length()) + ")", text(fragment.getView(), R.id.select_num));
        fragment.getView().findViewById(R.id.select_layout).performClick();
        assertEquals("0/2", text(fragment.getView(), R.id.select_num));
    }

    @Test
    public void restoreAsksToInstallEachSelectedBackup() throws Exception {
        FragmentArchived fragment = open();
        fragment.getView().findViewById(R.id.restore).performClick();
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        select(fragment, 0, 1);
        fragment.getView().findViewById(R.id.restore).performClick();
        // Install intents are expected in the reverse of the list order, so the first one taken is
        // Beta's.
        for (File file : new File[] {beta, alpha}) {
            Intent install = nextActivity();
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    @Test
    public void deleteMenuDeletesEverySelectedBackupAfterConfirming() throws Exception {
        File gamma = backupFile("com.example.gamma", "Gamma", 5);
        FragmentArchived fragment = open();
        menu(R.id.menu_delete);
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        // The rows are sorted as alpha, beta, gamma, so positions 0 and 2 select Alpha and Gamma.
        select(fragment, 0, 2);
        // The empty action means nothing happens during the stall; join waits until the thread has
        // finished after the lock is freed.
        confirmDelete(() -> { }).join();
        // The list that the rows show changes only on the UI thread, which has not run yet.
        assertEquals(fragment.listView.getCount(), fragment.listView.getAdapter().getCount());
        // The rows change only after the UI thread runs the delete's result, which waitFor pumps.
        waitFor(() -> packages(fragment).equals(Arrays.asList("com.example.beta")));
        assertEquals(1, fragment.listView.getAdapter().getCount());
        assertFalse(alpha.exists() || gamma.exists());
        assertTrue(beta.exists());
    }

    @Test
    public void leavingWhileARescanRunsEndsItQuietly() throws Exception {
        FragmentArchived fragment = open();
        Thread scan;
        synchronized (BackupChecker.class) {
            fragment.getView().findViewById(R.id.refresh_layout).performClick();
            scan = waitingThread(ArchivedLoadThread.class);
            // The activity is destroyed while the scan is stalled; once the lock is freed the scan
            // must end without an uncaught exception.
            controller.pause().stop().destroy();
        }
        scan.join();
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    @Test
    public void leavingWhileADeleteRunsEndsItQuietly() throws Exception {
        FragmentArchived fragment = open();
        select(fragment, 0);
        // The file still goes even though the screen closed before the delete ran.
        confirmDelete(() -> controller.pause().stop().destroy()).join();
        assertEquals(new ArrayList<Throwable>(), thrown);
        assertFalse(alpha.exists());
    }

    @Test
    public void sortDialogReordersAndSavesTheOrder() throws Exception {
        FragmentArchived fragment = open();
        menu(R.id.menu_sort);
        // The dialog item at position 5 is expected to put Beta before Alpha, and the choice is
        // stored as sort_archived in the settings JSON.
        chooseInDialog(5);
        assertEquals(Arrays.asList("com.example.beta", "com.example.alpha"), packages(fragment));
        assertTrue(app.getSharedPreferences("backup_restore", 0).getString("settings", "").contains("\"sort_archived\":5"));
    }

    @Test
    public void shareMenuSharesNumberedApksOrLinks() throws Exception {
        FragmentArchived fragment = open();
        menu(R.id.menu_share);
        assertEquals("No app selected", ShadowToast.getTextOfLatestToast());
        select(fragment, 0, 1);
        menu(R.id.menu_share);
        // Item 0 shares the files; the text numbers each app, e.g. "1.Alpha", followed by its
        // version as "2.0 (2)".
        chooseInDialog(0);
        Intent files = shared();
        assertEquals(Arrays.asList(Uri.fromFile(alpha), Uri.fromFile(beta)), files.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue(files.getStringExtra(Intent.EXTRA_TEXT).matches("(?s)1\\.Alpha\n.*\n2\\.0 \\(2\\)\n.*2\\.Beta\n.*"));
        menu(R.id.menu_share);
        // Item 1 shares text only, under a fixed subject when several apps are shared.
        chooseInDialog(1);
        Intent links = shared();
        assertEquals("Share apps", links.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(links.getStringExtra(Intent.EXTRA_TEXT).contains("2.Beta\n"));
    }

    @Test
    public void longPressInstallsSharesAndOpensMarket() throws Exception {
        FragmentArchived fragment = open();
        // The long-press menu items tried here are install (0), share file (1), share link (2) and
        // open the market page (5).
        longPress(fragment.listView, 0, 0);
        assertEquals(Uri.fromFile(alpha), nextActivity().getData());
        longPress(fragment.listView, 0, 1);
        assertEquals(Arrays.asList(Uri.fromFile(alpha)), shared().getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        longPress(fragment.listView, 0, 2);
        assertEquals("Share apps(Alpha)", shared().getStringExtra(Intent.EXTRA_SUBJECT));
        longPress(fragment.listView, 0, 5);
        assertEquals("market://details?id=com.example.alpha", nextActivity().getDataString());
    }

    @Test
    public void longPressFileInfoShowsSizeVersionTimePackageAndPath() throws Exception {
        FragmentArchived fragment = open();
        // Item 4 opens the file info dialog: size, version with code, modified time, package and
        // path, separated by blank lines.
        longPress(fragment.listView, 1, 4);
        assertEquals(Formatter.formatFileSize(app, beta.length()) + "\n\n3.0 (3)\n\n"
                + DateFormatUtils.getInstance().format(app, ParentActivity.locale, beta.lastModified(), 0)
                + "\n\ncom.example.beta\n\n" + beta.getPath(), text(latestDialog().getWindow().getDecorView(), R.id.file_info));
    }

    @Test
    public void longPressDeleteRemovesThatBackup() throws Exception {
        FragmentArchived fragment = open();
        // Item 3 deletes at once without a confirmation dialog and refreshes the count line, so
        // "0/1" remains.
        longPress(fragment.listView, 0, 3);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("com.example.beta"), packages(fragment));
        assertFalse(alpha.exists());
        assertEquals("0/1", text(fragment.getView(), R.id.select_num));
    }
}
