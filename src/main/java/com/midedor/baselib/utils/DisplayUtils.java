/*
 * Caches the screen's DisplayMetrics in a static field, loaded on first use and dropped by release
 * so that the next call reads them again.
 */
package com.midedor.baselib.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        if (metrics == null)
            init(context);
        return metrics.widthPixels;
    }

    public static void release(Context context) {
        metrics = null;
    }
}
