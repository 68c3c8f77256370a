package com.midedor.baselib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    private static MarketUtils instance;

    public static MarketUtils getInstance() {
        if (instance == null)
            instance = new MarketUtils();
        return instance;
    }

    /**
     * Opens the package's page in the store app, or its web page when no store app is there.
     */
    public void openMarket(Context context, String packageName) {
        try {
            context.startActivity(viewIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(viewIntent(LinkUtil.getInstance().getAppLink(packageName)));
        }
    }

    private Intent viewIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
