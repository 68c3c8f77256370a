/*
 * Builds the list once in onCreate. MoreAppAdapter gets the app list and MoreAppImageHandler, and
 * item taps go to MoreAppItemClickListener. The ad is requested again on every resume through
 * AdHelper, and the toolbar's home button finishes the activity.
 */
package com.midedor.backupRestore;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.AdHelper;
import com.midedor.baselib.adapter.MoreAppAdapter;
import com.midedor.baselib.utils.MoreAppManager;

import java.util.ArrayList;

/**
 * Lists the apps from MoreAppManager, with an ad area below them.
 */
public class MoreAppActivity extends ParentActivity {

    ListView listView;
    ArrayList appList;
    /**
     * Passed to MoreAppAdapter in onCreate. The handler holds this activity so the adapter's posts
     * reach it.
     */
    Handler handler = new MoreAppImageHandler(this);
    /**
     * Becomes true once onDestroy has run and is never reset.
     */
    boolean destroyed;
    /**
     * The launcher icon, loaded before the adapter is built.
     */
    Drawable defaultIcon;
    private LinearLayout adLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_app);
        defaultIcon = getResources().getDrawable(R.drawable.ic_launcher);
        Analytics.logEvent(this, "更多软件界面");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.more_apps));
        toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title_color));
        toolbar.setNavigationIcon(R.drawable.ic_action_back_light);
        setSupportActionBar(toolbar);

        listView = (ListView) findViewById(R.id.listview);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        appList = MoreAppManager.getInstance().getMoreApps(this);
        MoreAppAdapter adapter = new MoreAppAdapter(this, appList, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MoreAppItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so showAd is called again with the same layout each time the screen
        // returns.
        AdHelper.showAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Returns true for every item, so the event is consumed even for ids other than home.
        return true;
    }
}
