/*
 * Builds the settings page as a list of ListOption rows shown through SettingAdapter, and offers a
 * menu entry that opens MoreAppActivity. initItems creates the rows in a fixed order: show system
 * apps, auto backup, feedback, rate, date format, language, and version. SettingItemClickListener
 * receives this fragment to handle row taps.
 */
package com.midedor.backupRestore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midedor.backupRestore.adapter.SettingAdapter;
import com.midedor.backupRestore.model.ListOption;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.AdHelper;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.LanguageUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.utils.DateFormatUtils;
import com.midedor.baselib.utils.MoreAppManager;

import java.util.ArrayList;

public class  FragmentSetting extends Fragment {
    private LinearLayout adLayout;
    private ListView listView;
    SettingAdapter settingAdapter;
    ArrayList settingItems;

    /**
     * Stores the page index under the key "index" in the fragment arguments.
     */
    public static FragmentSetting newInstance(int index) {
        FragmentSetting fragment = new FragmentSetting();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that the more-apps menu is created and its clicks reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // With no activity, the app is restarted and the view is returned without a list or
        // listeners.
        if (getActivity() == null) {
            Utils.restartApp();
        } else {
            adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);
            listView = (ListView) view.findViewById(R.id.listview);
            initItems();
            setItemListeners();
        }
        return view;
    }

    public void loadAd() {
        if (getActivity() != null) {
            AdHelper.showAd(getActivity(), adLayout);
        }
    }

    private void initItems() {
        if (getActivity() == null) {
            Utils.restartApp();
            return;
        }

        settingItems = new ArrayList();
        // The two toggle rows carry the current saved boolean values from Settings.
        ListOption listOption = new ListOption(R.string.show_system_app, "", Settings.getInstance(getActivity()).isShowSystemApp());
        settingItems.add(listOption);
        ListOption autoBackupOption = new ListOption(R.string.auto_backup, "", Settings.getInstance(getActivity()).isAutoBackup());
        settingItems.add(autoBackupOption);
        ListOption feedbackOption = new ListOption(R.string.feedback, "");
        settingItems.add(feedbackOption);
        ListOption rateOption = new ListOption(R.string.rate_us, "");
        settingItems.add(rateOption);
        // The date format row previews the current time in the saved format index, using
        // ParentActivity.locale.
        ListOption dateFormatOption = new ListOption(R.string.date_format, DateFormatUtils.getInstance().format(getActivity(), ParentActivity.locale, System.currentTimeMillis(), Settings.getInstance(getActivity()).getDateFormatIndex()));
        settingItems.add(dateFormatOption);
        String languageName = getString(R.string.default_text);
        // A language index of -1 shows the default label. Any other index is looked up in
        // LanguageUtils.getLanguageNames().
        if (Settings.getInstance(getActivity()).getLanguageIndex() != -1) {
            languageName = LanguageUtils.getLanguageNames()[Settings.getInstance(getActivity()).getLanguageIndex()];
        }
        ListOption languageOption = new ListOption(R.string.language, languageName);
        settingItems.add(languageOption);

        // If the package info lookup throws, the failure is logged and the version row is left
        // out, so the list ends at the language row.
        try {
            String appVersion = "" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ListOption versionOption = new ListOption(R.string.version, appVersion);
            versionOption.setSelected(true);
            // The version row is expanded when MoreAppManager reports that this is not the latest
            // version.
            versionOption.setExpanded(!MoreAppManager.getInstance().isLatestVersion(getActivity()));
            settingItems.add(versionOption);
        } catch (Exception exception) {
            Analytics.log(getActivity(), "FragmentSetting/initData/version", exception, false);
            exception.printStackTrace();
        }
        settingAdapter = new SettingAdapter(getActivity(), settingItems);
        listView.setAdapter(settingAdapter);
    }

    public void onResume() {
        super.onResume();
        // A null adapter means initItems never ran in onCreateView, so the app is restarted
        // instead.
        if (getActivity() == null || settingAdapter == null) {
            Utils.restartApp();
            return;
        }
        // Only redraws the existing rows. The ListOption objects are not rebuilt here.
        settingAdapter.notifyDataSetChanged();
    }

    private void setItemListeners() {
        listView.setOnItemClickListener(new SettingItemClickListener(this));
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_more_app:
                Analytics.logEvent(getActivity(), "设置页面/点击更多应用");
                startActivity(new Intent(getActivity(), MoreAppActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The more-apps menu is added only when MoreAppManager returns a non-empty list.
        if (MoreAppManager.getInstance().getMoreApps(getActivity()).size() != 0) {
            menuInflater.inflate(R.menu.more_app, menu);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }
}
