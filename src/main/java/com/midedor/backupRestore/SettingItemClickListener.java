/*
 * Dispatches taps on settings rows by each row's type, which is a string resource id. Language and
 * date format open single-choice dialogs whose picks go to LanguageClickListener and
 * DateFormatClickListener. The two switches flip the row, store the new state and save it at once.
 * Rate us and version both open the store page for this app's own package, and feedback goes
 * through FeedbackSender. A type that matches no case does nothing.
 */
package com.midedor.backupRestore;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.midedor.backupRestore.model.ListOption;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.backupRestore.util.LanguageUtils;
import com.midedor.baselib.utils.DateFormatUtils;
import com.midedor.baselib.utils.FeedbackSender;
import com.midedor.baselib.utils.MarketUtils;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentSetting fragment;

    SettingItemClickListener(FragmentSetting fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes settingItems directly, so the list must show the items in exactly that
        // order with no extra rows.
        ListOption item = (ListOption) fragment.settingItems.get(position);
        switch (item.getType()) {
            case R.string.language:
                Analytics.logEvent(fragment.getActivity(), "设置页面/点击切换语言");
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle(R.string.language);
                // The stored index is passed as the checked item, so the current language is
                // preselected. The index the user taps reaches LanguageClickListener as which.
                builder.setSingleChoiceItems(
                        LanguageUtils.getLanguageNames(),
                        Settings.getInstance(fragment.getActivity()).getLanguageIndex(),
                        new LanguageClickListener(this, item));
                builder.show();
                break;
            case R.string.date_format:
                AlertDialog.Builder dateFormatBuilder = new AlertDialog.Builder(fragment.getActivity());
                dateFormatBuilder.setTitle(R.string.select_date_format_title);
                // Same pattern as the language dialog: the stored date-format index preselects a
                // row, and the pick goes to DateFormatClickListener.
                dateFormatBuilder.setSingleChoiceItems(DateFormatUtils.getInstance().getDateFormats(fragment.getActivity(), ParentActivity.locale), Settings.getInstance(fragment.getActivity()).getDateFormatIndex(), new DateFormatClickListener(this, item));
                dateFormatBuilder.show();
                break;
            case R.string.auto_backup:
                // The row is flipped first, then its new state is written to Settings and saved,
                // so the row and the stored value agree. The analytics event is chosen from the
                // new state.
                item.setEnabled(!item.isEnabled());
                Settings.getInstance(fragment.getActivity()).setAutoBackup(item.isEnabled());
                Settings.getInstance(fragment.getActivity()).save(fragment.getActivity());
                if (item.isEnabled())
                    Analytics.logEvent(fragment.getActivity(), "设置页面/自动备份：是");
                else
                    Analytics.logEvent(fragment.getActivity(), "设置页面/自动备份：否");
                fragment.settingAdapter.notifyDataSetChanged();
                break;
            case R.string.show_system_app:
                // Same toggle, store and save order as auto backup, but for setShowSystemApp.
                item.setEnabled(!item.isEnabled());
                Settings.getInstance(fragment.getActivity()).setShowSystemApp(item.isEnabled());
                Settings.getInstance(fragment.getActivity()).save(fragment.getActivity());
                if (item.isEnabled())
                    Analytics.logEvent(fragment.getActivity(), "设置页面/是否隐藏：否");
                else
                    Analytics.logEvent(fragment.getActivity(), "设置页面/是否隐藏：是");
                fragment.settingAdapter.notifyDataSetChanged();
                break;
            // The rate-us and version rows do the same thing and differ only in the event they
            // log.
            case R.string.rate_us:
                Analytics.logEvent(fragment.getActivity(), "设置页面/点击评价我们");
                MarketUtils.getInstance().openMarket(fragment.getActivity(), fragment.getActivity().getPackageName());
                break;
            case R.string.version:
                Analytics.logEvent(fragment.getActivity(), "设置页面/点击版本号");
                MarketUtils.getInstance().openMarket(fragment.getActivity(), fragment.getActivity().getPackageName());
                break;
            case R.string.feedback:
                Analytics.logEvent(fragment.getActivity(), "设置页面/点击反馈");
                new FeedbackSender().send(fragment.getActivity(), fragment.getString(R.string.app_name), "feedback@support.example");
                break;
        }
    }
}
