package com.midedor.backupRestore;

import android.view.View;
import android.widget.AdapterView;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.baselib.model.MoreAppItem;
import com.midedor.baselib.utils.MarketUtils;

class MoreAppItemClickListener implements AdapterView.OnItemClickListener {
    final MoreAppActivity activity;

    MoreAppItemClickListener(MoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes activity.appList directly, so that list must be in the same order as the
        // rows shown. The click opens the market page and logs the package.
        final MoreAppItem item = (MoreAppItem) activity.appList.get(pos);
        MarketUtils.getInstance().openMarket(activity, item.getPackageName());
        Analytics.logEvent(activity, "更多软件界面/点击：" + item.getPackageName());
    }
}
