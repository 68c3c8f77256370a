/*
 * Robolectric tests for the Setting tab, opened as page 2 of MainActivity. They cover the seven
 * list rows and their shown values, and what tapping each row does: toggling settings saved in
 * shared preferences, starting mail and store intents, or choosing a date format or language from
 * a dialog. They also cover the new-version mark on the Version row and the more-apps menu and
 * screen. The more-apps list comes from more_apps.json in the app's files folder, which
 * MoreAppManager reads, so a test sets the list by writing that file before opening the tab; with
 * no file the list is empty.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.midedor.backupRestore.model.AppInfo;
import com.midedor.backupRestore.model.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class SettingTabTest extends AppTestBase {

    /**
     * Launches MainActivity, moves to the Setting page (index 2) and returns that page's fragment,
     * which the tests then tap.
     */
    private FragmentSetting open() {
        MainActivity activity = launch();
        showPage(2);
        return activity.settingFragment;
    }

    /**
     * Clicks a list row as a user would, then idles the main looper so work the click posts, such
     * as a dialog or a saved value, is done before the asserts.
     */
    private static void tap(FragmentSetting fragment, int row) {
        ListView list = fragment.getView().findViewById(R.id.listview);
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh view for the row from the adapter, so it reflects the current data rather
     * than what was last drawn.
     */
    private static View row(FragmentSetting fragment, int row) {
        ListView list = fragment.getView().findViewById(R.id.listview);
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * Replaces the more-apps list with the given JSON array; it must be written before open() for
     * the Version row and the menu to see it.
     */
    private void writeMoreApps(String json) throws Exception {
        Files.write(new File(app.getFilesDir(), "more_apps.json").toPath(), json.getBytes("UTF-8"));
    }

    @Test
    public void rowsComeInOrderWithTheirValues() {
        List<String> rows = rows(open().getView().findViewById(R.id.listview));
        assertEquals(7, rows.size());
        assertEquals("Show system apps", rows.get(0));
        assertEquals("Auto backup", rows.get(1));
        assertEquals("Feedback", rows.get(2));
        assertEquals("Rate us", rows.get(3));
        // The value is the current time shown in the default pattern, so only its shape is
        // matched, with a four-digit year first.
        assertTrue(rows.get(4).matches("Date format \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("Language Default", rows.get(5));
        assertEquals("Version 1.0", rows.get(6));
    }

    @Test
    public void showSystemAppsTickIsFollowedByTheInstalledList() throws Exception {
        install("com.example.sys", "Sys Tool", 1, apk("com.example.sys", "Sys Tool", 1).getPath(), true);
        FragmentSetting fragment = open();
        FragmentInstalled installed = controller.get().installedFragment;
        // Waits until the installed list holds both this app and the system app, since showing
        // system apps starts on.
        waitFor(() -> installed.appList.size() == 2);
        // Tapping row 0 turns the setting off.
        tap(fragment, 0);
        assertFalse(Settings.getInstance(app).isShowSystemApp());
        // The check view stays visible on the rebuilt row after the tap.
        assertEquals(View.VISIBLE, row(fragment, 0).findViewById(R.id.check).getVisibility());
        showPage(1);
        // Back on the Installed page the system app is gone, which leaves only this app.
        assertEquals(1, installed.appList.size());
        assertEquals("App Backup Restore", ((AppInfo) installed.appList.get(0)).getAppName());
    }

    @Test
    public void autoBackupTickIsSaved() {
        FragmentSetting fragment = open();
        tap(fragment, 1);
        // Settings are kept as a JSON string under the "settings" key of the backup_restore
        // preferences; the first tap turns auto backup from on to off.
        assertTrue(app.getSharedPreferences("backup_restore", 0).getString("settings", "").contains("\"is_auto_backup\":false"));
        tap(fragment, 1);
        // A second tap turns it back on.
        assertTrue(Settings.getInstance(app).isAutoBackup());
    }

    @Test
    public void feedbackWritesAMail() {
        tap(open(), 2);
        Intent mail = nextActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback addresses a mailto to the support address, with the app name as the subject.
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        assertEquals("App Backup Restore", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void rateUsAndVersionOpenTheStorePage() {
        FragmentSetting fragment = open();
        tap(fragment, 3);
        assertEquals("market://details?id=com.midedor.backupRestore", nextActivity().getDataString());
        // Row 6, Version, opens the same store page as Rate us.
        tap(fragment, 6);
        assertEquals("market://details?id=com.midedor.backupRestore", nextActivity().getDataString());
    }

    @Test
    public void dateFormatChoiceIsPreviewedAndSaved() {
        FragmentSetting fragment = open();
        tap(fragment, 4);
        // Choice 1 in the dialog gives the day, then the month, then the four-digit year.
        chooseInDialog(1);
        assertEquals(1, Settings.getInstance(app).getDateFormatIndex());
        assertTrue(texts(row(fragment, 4)).matches("Date format \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d "));
    }

    @Test
    public void languageChoiceRestartsTheAppInThatLanguageOnTheSamePage() {
        FragmentSetting fragment = open();
        tap(fragment, 5);
        chooseInDialog(1);
        // Choosing a language restarts the app: the activity finishes and a new MainActivity is
        // started.
        assertTrue(controller.get().isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        MainActivity restarted = launch();
        // The relaunched activity shows its title in the chosen language and opens on the Setting
        // page that was showing.
        assertEquals("应用备份还原", ((Toolbar) restarted.findViewById(R.id.toolbar)).getTitle());
        assertEquals(2, ((ViewPager) restarted.findViewById(R.id.view_pager)).getCurrentItem());
        // Row 5 now names the chosen language.
        assertEquals("语言 简体中文", rows(restarted.settingFragment.getView().findViewById(R.id.listview)).get(5));
    }

    @Test
    public void versionIsMarkedOnlyWhenTheListKnowsANewerOne() throws Exception {
        // The installed version code is 1; code 2 in the list is higher, so isLatestVersion
        // returns false and the mark shows.
        writeMoreApps("[{\"packageName\":\"com.midedor.backupRestore\",\"name\":\"This\",\"versionCode\":2}]");
        assertEquals(View.VISIBLE, row(open(), 6).findViewById(R.id.mark).getVisibility());
        controller.pause().stop().destroy();
        // A code of 1 equals the installed one and is not higher, so the mark is gone.
        writeMoreApps("[{\"packageName\":\"com.midedor.backupRestore\",\"name\":\"This\",\"versionCode\":1}]");
        assertEquals(View.GONE, row(open(), 6).findViewById(R.id.mark).getVisibility());
    }

    @Test
    public void moreAppsMenuIsHiddenOnAnEmptyList() {
        open();
        shadowOf(Looper.getMainLooper()).idle();
        // With no more_apps.json the list is empty and the toolbar has no more-apps item.
        assertNull(((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_more_app));
    }

    @Test
    public void moreAppsScreenListsAppsWithIconsOpensTheirPagesAndGoesBack() throws Exception {
        // A file URI to the launcher image serves as the icon URL, so loading it needs no network.
        String icon = new File("src/main/res/drawable/ic_launcher.png").toURI().toString();
        writeMoreApps("[{\"packageName\":\"com.example.other\",\"name\":\"Other\",\"icon\":\"" + icon + "\",\"versionCode\":1}]");
        open();
        menu(R.id.menu_more_app);
        Intent more = nextActivity();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());

        ActivityController<MoreAppActivity> screen = Robolectric.buildActivity(MoreAppActivity.class, more).setup();
        ListView list = screen.get().findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Other", texts(list.getChildAt(0)).trim());
        // The icon view carries its URL as its tag, which is how the test finds it.
        ImageView iconView = (ImageView) list.getChildAt(0).findViewWithTag(icon);
        // The image loads asynchronously, so the test waits for the drawable before going on.
        waitFor(() -> iconView.getDrawable() != null);
        shadowOf(list).performItemClick(0);
        assertEquals("market://details?id=com.example.other", nextActivity().getDataString());
        Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
        // Clicking the toolbar's image button, its up navigation, closes the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.get().isFinishing());
    }
}
