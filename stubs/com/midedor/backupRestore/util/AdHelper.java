package com.midedor.backupRestore.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which is not rebuilt here: it puts a plain "Ad" placeholder in the
 * ad area, once.
 */
public class AdHelper {

    public static void showAd(Activity activity, LinearLayout adLayout) {
        if (adLayout.getChildCount() == 0) {
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            adLayout.addView(placeholder);
        }
    }
}
