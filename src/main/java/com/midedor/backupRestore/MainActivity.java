/*
 * Hosts the main tab screen. It is a ViewPager with archived, installed and setting pages when
 * external storage is ready, and only installed and setting otherwise. It sizes the tab bar from
 * the longest title, restores the saved page after a flagged restart and saves the current page on
 * pause. Page selections and resumes become delayed messages to MainActivityHandler, keyed by the
 * msg constants. The back key exits only on a second press within two seconds, and shared caches
 * are cleared only for that exit.
 */
package com.midedor.backupRestore;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.Toast;

import com.midedor.backupRestore.adapter.FragmentAdapter;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.BackupChecker;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.DisplayUtils;
import com.midedor.baselib.utils.StartupHelper;

import java.util.ArrayList;

public class MainActivity extends ParentActivity {

    private ViewPager viewPager;
    FragmentInstalled installedFragment;
    FragmentArchived archivedFragment;
    FragmentSetting settingFragment;
    /**
     * Set only by the double back press. onDestroy uses it to tell a user exit from any other
     * destroy.
     */
    private boolean exiting;
    /**
     * Message codes for the handler. MainPageChangeListener sends the page codes.
     */
    static final int msgInitialAd = 1;

    static final int msgArchivedPage = 2;
    static final int msgInstalledPage = 3;
    static final int msgSettingPage = 4;
    static final int msgInstalledResume = 5;
    static final int msgArchivedResume = 6;
    static final int msgSettingResume = 7;

    /**
     * A static reference to the most recently created MainActivity. It is set in onCreate and
     * never cleared in this class.
     */
    public static MainActivity instance;

    Handler handler = new MainActivityHandler(this);

    /**
     * Start of the two-second exit window. Starting at 0 means the first press always just shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.init(this);
        setContentView(R.layout.main);
        instance = this;
        exiting = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.app_name));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_color));
        setSupportActionBar(toolbar);

        TabLayout tabLayout = (TabLayout) this.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);

        // Width needed to show all tabs with the longest title
        float width = 0;
        Paint mPaint = new Paint();
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.title_size));
        if (Utils.isExternalStorageReady(this, 0)) {
            // The longest title is picked by character count, not by measured width. It is
            // uppercased, padded with one space per tab and measured once per tab. For example,
            // with three tabs where "SETTING" is longest, width is three times the width of
            // "SETTING   ".
            String twoTab = (getString(R.string.archived).length() > getString(R.string.installed).length() ? getString(R.string.archived) : getString(R.string.installed));
            String threeTab = (twoTab.length() > getString(R.string.setting).length() ? twoTab : getString(R.string.setting)).toUpperCase(ParentActivity.locale);
            width = mPaint.measureText(threeTab.toUpperCase() + "   ") * 3;
        } else {
            String twoTab = (getString(R.string.installed).length() > getString(R.string.setting).length() ? getString(R.string.installed) : getString(R.string.setting)).toUpperCase(ParentActivity.locale);
            width = mPaint.measureText(twoTab.toUpperCase() + "  ") * 2;
        }

        // If the estimate reaches the screen width, the tabs become scrollable and centered so
        // titles are not squeezed. Otherwise they are fixed and fill the bar.
        if (width >= DisplayUtils.getScreenWidth(this)) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        // The numbers passed to newInstance do not follow pager order. With storage ready,
        // archivedFragment, made with 1, sits at page 0.
        installedFragment = FragmentInstalled.newInstance(0);
        archivedFragment = FragmentArchived.newInstance(1);
        settingFragment = FragmentSetting.newInstance(2);

        ArrayList<Fragment> list = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();

        if (Utils.isExternalStorageReady(this, 0)) {
            list.add(archivedFragment);
            list.add(installedFragment);
            list.add(settingFragment);
            titleList.add(getString(R.string.archived));
            titleList.add(getString(R.string.installed));
            titleList.add(getString(R.string.setting));
            // The limit is at least the page count minus one, so every page stays attached while
            // the user swipes.
            viewPager.setOffscreenPageLimit(3);
        } else {
            list.add(installedFragment);
            list.add(settingFragment);
            titleList.add(getString(R.string.installed));
            titleList.add(getString(R.string.setting));
            viewPager.setOffscreenPageLimit(2);
        }

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), list, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        // The saved page is used only when Settings flags a restart; otherwise the Installed page
        // is the default. With three pages only negative values fall back to 1. With two pages
        // anything outside 0..1 falls back to 0, so a 2 saved in a three-tab run opens Installed.
        if (Utils.isExternalStorageReady(this, 0)) {
            if (Settings.getInstance(this).isReboot()) {
                if (Settings.getInstance(this).getCurrentItem() < 0)
                    viewPager.setCurrentItem(1);
                else
                    viewPager.setCurrentItem(Settings.getInstance(this).getCurrentItem());
            } else
                viewPager.setCurrentItem(1);
        } else {
            if (Settings.getInstance(this).isReboot()) {
                if (Settings.getInstance(this).getCurrentItem() < 0 || Settings.getInstance(this).getCurrentItem() > 1)
                    viewPager.setCurrentItem(0);
                else
                    viewPager.setCurrentItem(Settings.getInstance(this).getCurrentItem());
            } else
                viewPager.setCurrentItem(0);
        }

        // The flag is cleared and saved so the next normal launch opens the default page.
        if (Settings.getInstance(this).isReboot()) {
            Settings.getInstance(this).setReboot(false);
            Settings.getInstance(this).save(this);
        }

        handler.sendEmptyMessageDelayed(msgInitialAd, 2000);
        new StartupHelper().init(this);
        addPageChangeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the resume message for the page on screen, using the same position layout as
        // onCreate. Installed is delayed 300 ms and the others 100 ms.
        if (Utils.isExternalStorageReady(this, 0)) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    handler.sendEmptyMessageDelayed(msgArchivedResume, 100);
                    break;
                case 1:
                    handler.sendEmptyMessageDelayed(msgInstalledResume, 300);
                    break;
                case 2:
                    handler.sendEmptyMessageDelayed(msgSettingResume, 100);
                    break;
            }
        } else {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    handler.sendEmptyMessageDelayed(msgInstalledResume, 300);
                    break;
                case 1:
                    handler.sendEmptyMessageDelayed(msgSettingResume, 100);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause so that a flagged restart can reopen this page.
        Settings.getInstance(this).setCurrentItem(viewPager.getCurrentItem());
        Settings.getInstance(this).save(this);
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 is
            // 1500 ms later, not over 2000, so it finishes the activity. A press at 12500 instead
            // would just start a new window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.press_again_to_exit, Toast.LENGTH_SHORT).show();
            } else {
                exiting = true;
                this.finish();
            }
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public void onDestroy() {
        // Static caches and screen-on are released only on a user exit; any other destroy keeps
        // them.
        if (exiting) {
            IconUtils.clearCache();
            BackupChecker.clear();
            DisplayUtils.release(this);
            Utils.setKeepScreenOn(this, false);
        }
        super.onDestroy();
    }
}
