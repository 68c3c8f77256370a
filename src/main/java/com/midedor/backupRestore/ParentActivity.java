/*
 * Base activity for the app's screens. Each onCreate applies the stored language index through
 * LanguageUtils and keeps the returned Locale in the static locale. Other classes read that Locale
 * to format dates and uppercase titles. Each pause is reported to ActivityTracker. The orientation
 * and keyboard branches do nothing; only the super call has an effect.
 */
package com.midedor.backupRestore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.LanguageUtils;
import com.midedor.baselib.tracker.ActivityTracker;

import java.util.Locale;

public class ParentActivity extends AppCompatActivity {
    /**
     * Shared by all screens and replaced by every subclass onCreate. It stays null until the first
     * one runs.
     */
    public static Locale locale;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locale = LanguageUtils.applyLanguage(this, Settings.getInstance(this).getLanguageIndex());
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.getInstance().onActivityPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
        }

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            // 有键盘
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            // 无键盘
        }

        super.onConfigurationChanged(newConfig);
    }

}
