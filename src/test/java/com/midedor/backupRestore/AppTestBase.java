/*
 * Test base for the backup app: before each test it clears the app's static singletons and caches
 * and registers a mounted external storage with free space, then it offers helpers that build real
 * APKs with aapt, install them in Robolectric's package manager and drive the launched
 * MainActivity. Tests call launch() before the helpers that read controller. The helpers pump the
 * main looper so posted work runs. waitFor and waitingThread poll with short sleeps so background
 * threads can progress. Exceptions from a thread found by waitingThread are gathered in thrown for
 * later assertions.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.IconUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared set-up: external storage mounted with free space, the app's static state cleared, test
 * packages built by aapt and installed in Robolectric's package manager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A fresh folder per test holds the generated manifests and APKs and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    Application app;
    PackageManager pm;
    /**
     * Set by launch(); showPage, menu and the lifecycle calls in subclasses need it to be
     * non-null.
     */
    ActivityController<MainActivity> controller;
    /**
     * Filled by the uncaught-exception handler that waitingThread installs; tests compare it with
     * an empty list.
     */
    final List<Throwable> thrown = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        Field settings = Settings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        // The Settings singleton is nulled by reflection so the next getInstance builds it anew
        // and no setting survives from an earlier test.
        settings.set(null, null);
        BackupChecker.clear();
        IconUtils.clearCache();
        // Cleared so no activity from an earlier test is seen through the static field.
        MainActivity.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs takes block count, free blocks and available blocks, so each directory
        // reports a nonzero total and free space for the memory lines.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 20000, 8000, 8000);
    }

    /** An APK made by aapt, labelled label, version code.0 (code). */
    File apk(String packageName, String label, int code) throws Exception {
        File dir = temp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter out = new FileWriter(manifest)) {
            // The version name is the code plus ".0", so code 2 gives versionCode 2 and
            // versionName "2.0"; the label is written into the manifest as given.
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                    + "\" android:versionCode=\"" + code + "\" android:versionName=\"" + code + ".0\">"
                    + "<application android:label=\"" + label + "\"/></manifest>");
        }
        File apk = new File(dir, packageName + ".apk");
        // aapt links against the framework resources at this fixed path, so the test machine needs
        // both aapt and that file; inheritIO sends its output to the test log.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-F", apk.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk").inheritIO().start();
        // A nonzero exit code fails the test here instead of letting a later step fail on a
        // missing or broken file.
        assertTrue(aapt.waitFor() == 0);
        return apk;
    }

    /** Installs a package whose APK is sourceDir. */
    void install(String packageName, String label, int code, String sourceDir, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = code;
        info.versionName = code + ".0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = sourceDir;
        // nonLocalizedLabel lets the package manager return the label without resources, so the
        // list shows it directly.
        info.applicationInfo.nonLocalizedLabel = label;
        // Only FLAG_SYSTEM is set, so the app's system-app filter treats the package as system
        // exactly when system is true.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(pm).installPackage(info);
    }

    void install(String packageName, String label, int code) throws Exception {
        // Builds a real APK first so sourceDir points at a file the app can copy and measure.
        install(packageName, label, code, apk(packageName, label, code).getPath(), false);
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Swipes the pager to page and waits out the page message's 500 ms. */
    void showPage(int page) {
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(page);
        // Advancing the paused main looper by 500 ms runs every message posted with a delay of up
        // to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper until done holds, while background threads work. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 rounds with 20 ms sleeps give roughly four seconds before the timeout.
        for (int i = 0; i < 200; i++) {
            // The condition is checked after idling, so results that background threads posted to
            // the main thread are already applied.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * The app's thread of type, once it waits for the lock on BackupChecker that the test holds.
     * What it throws goes to thrown.
     */
    Thread waitingThread(Class<? extends Thread> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                StackTraceElement[] stack = thread.getStackTrace();
                // A BLOCKED thread whose top frame is in BackupChecker is waiting for the
                // BackupChecker class monitor, which the caller holds in a synchronized block.
                if (type.isInstance(thread) && thread.getState() == Thread.State.BLOCKED && stack.length > 0
                        && stack[0].getClassName().equals(BackupChecker.class.getName())) {
                    // The handler is installed before the test releases the lock, so an exception
                    // thrown later by that thread lands in thrown.
                    thread.setUncaughtExceptionHandler((t, e) -> thrown.add(e));
                    return thread;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the list's rows, each row's texts joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A list with no adapter yields an empty result instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter; texts leaves a space after each TextView,
            // and trim drops the last one, e.g. "Alpha " and "2.0 " become "Alpha 2.0".
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder builder = new StringBuilder();
        // Depth-first over the children, so texts appear in layout order; a view that is neither a
        // TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            builder.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return builder.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the item at position of the latest (support) dialog's list. */
    static void chooseInDialog(int position) {
        // Only a support AlertDialog works here; the cast fails for other dialog types.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a toolbar menu item as a tap does. */
    void menu(int id) {
        // Idling first lets pending main-thread work run before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the row at position and chooses action in the menu. */
    static void longPress(ListView list, int position, int action) {
        // The listener is called directly with a null view and the position as id, which skips the
        // view lookup of a real long press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        chooseInDialog(action);
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The chooser's intent, once the share has started. */
    Intent shared() throws Exception {
        // A one-element array carries the result out of the lambda, whose captured locals must be
        // effectively final.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = nextActivity()) != null);
        // The started activity is the chooser; the share intent the app built is inside it as
        // EXTRA_INTENT.
        return chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
