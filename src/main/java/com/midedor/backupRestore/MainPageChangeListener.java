/*
 * Turns a page selection into a message to MainActivity's handler 500 ms later. The message names
 * the page chosen, not its position. The scroll callbacks do nothing.
 */
package com.midedor.backupRestore;

import android.support.v4.view.ViewPager;

import com.midedor.backupRestore.util.Utils;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position-to-page layout follows the same storage check used in MainActivity.
        if (Utils.isExternalStorageReady(activity, 0)) {
            // With storage ready, positions 0, 1 and 2 are archived, installed and setting.
            // Without it, positions 0 and 1 are installed and setting, so position 0 sends a
            // different message. Any other position sends nothing.
            switch (position) {
                case 0:
                    activity.handler.sendEmptyMessageDelayed(MainActivity.msgArchivedPage, 500);
                    break;
                case 1:
                    activity.handler.sendEmptyMessageDelayed(MainActivity.msgInstalledPage, 500);
                    break;
                case 2:
                    activity.handler.sendEmptyMessageDelayed(MainActivity.msgSettingPage, 500);
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    activity.handler.sendEmptyMessageDelayed(MainActivity.msgInstalledPage, 500);
                    break;
                case 1:
                    activity.handler.sendEmptyMessageDelayed(MainActivity.msgSettingPage, 500);
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
