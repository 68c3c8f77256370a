/*
 * Robolectric tests that launch MainActivity and check the tab pager it builds: tab titles and
 * their order, the start page with and without external storage, the tab mode on a narrow screen,
 * ads filling each page's ad area, the page kept across a restart, exit on a double back press,
 * the one-time pinned shortcut request and an orientation change. Timed behaviour is driven by
 * idling the main looper for set spans. The back press test is the exception and sleeps in real
 * time.
 */
package com.midedor.backupRestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.midedor.backupRestore.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * Reads each tab's text in tab order, so a test can compare the whole title list at once.
     */
    private static List<String> tabs(MainActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * Index of the page the ViewPager shows; with storage the tabs are Archived 0, Installed 1 and
     * Setting 2.
     */
    private static int page(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /**
     * True when the fragment's ad area holds exactly one child view; an empty area counts as no
     * ad.
     */
    private static boolean adShown(Fragment fragment) {
        return ((ViewGroup) fragment.getView().findViewById(R.id.ad_layout)).getChildCount() == 1;
    }

    @Test
    public void launchWithStorageShowsThreeTabsWithInstalledFirst() {
        MainActivity activity = launch();
        assertEquals("App Backup Restore", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("Archived", "Installed", "Setting"), tabs(activity));
        // Installed is index 1, between Archived and Setting, so the activity opens on the middle
        // page.
        assertEquals(1, page(activity));
        assertEquals(TabLayout.MODE_FIXED, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabMode());
    }

    @Test
    public void tabsScrollWhenTheirTitlesAreWiderThanTheScreen() {
        // A screen 20dp wide cannot fit the three titles, which switches the tab layout from fixed
        // to scrollable.
        RuntimeEnvironment.setQualifiers("w20dp");
        assertEquals(TabLayout.MODE_SCROLLABLE, ((TabLayout) launch().findViewById(R.id.tab_layout)).getTabMode());
    }

    @Test
    public void withoutStorageTheInstalledPageComesFirstAndRefreshesOnSwipe() {
        // With storage removed the Archived tab is left out, so the indices shift: Installed
        // becomes 0 and Setting 1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MainActivity activity = launch();
        assertEquals(Arrays.asList("Installed", "Setting"), tabs(activity));
        assertEquals(0, page(activity));
        showPage(1);
        assertTrue(adShown(activity.settingFragment));
        showPage(0);
        assertTrue(adShown(activity.installedFragment));
        // Moving between the two pages must not end the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void choosingTabOrResumingShowsThatPage() {
        MainActivity activity = launch();
        // Runs posted work for 300 ms so the first page has had time to show its ad before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(adShown(activity.installedFragment));
        // Only a shown page gets an ad; the Archived page has none until it is chosen.
        assertFalse(adShown(activity.archivedFragment));
        showPage(0);
        assertTrue(adShown(activity.archivedFragment));
        assertFalse(adShown(activity.settingFragment));
        showPage(2);
        assertTrue(adShown(activity.settingFragment));
    }

    @Test
    public void restartShowsThePageSavedOnPause() {
        MainActivity activity = launch();
        showPage(2);
        // Pausing stores the current page, 2, which the restart below reads back.
        controller.pause();
        Utils.restartApp();
        assertTrue(activity.isFinishing());
        // The restart finishes this activity and starts a new MainActivity.
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        controller.stop().destroy();
        // The launch after restartApp opens on the stored page 2.
        assertEquals(2, page(launch()));
        controller.pause().stop().destroy();
        // A plain relaunch opens on the default page 1 again, even though page 2 was showing at
        // the last pause, so the stored page is used only by the start that follows restartApp.
        assertEquals(1, page(launch()));
    }

    @Test
    public void backPressedTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // A real 2.1 s sleep lets the two-second window run out, so the next press counts as a
        // first press again and does not exit.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This press comes right after the previous one, inside the window, so the activity
        // finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortcutIsAskedForOnceTwoSecondsAfterTheFirstStart() {
        launch();
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // At 1.9 s nothing is pinned yet; 200 ms more passes the 2 s mark and the request is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("App Backup Restore", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
        controller.pause().stop().destroy();
        // Clears the shortcut shadow's state before the second start.
        ShadowShortcutManager.reset();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds into the second start no shortcut has been requested, so the request
        // happens only on the first start.
        assertEquals(0, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void turningThePhoneKeepsTheActivityAndItsFragments() {
        MainActivity activity = launch();
        showPage(0);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Per the checks below, the activity instance is kept, the archived fragment stays
        // attached and no new activity is started.
        controller.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(activity, controller.get());
        assertTrue(activity.archivedFragment.isAdded());
        assertNull(nextActivity());
    }
}
