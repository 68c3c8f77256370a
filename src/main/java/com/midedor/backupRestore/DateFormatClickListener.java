/*
 * Handles a pick in the date-format dialog that SettingItemClickListener opens. It logs an event
 * and, only when the picked index differs from the stored one, saves it, retitles the row and
 * refreshes the settings list. The dialog is dismissed either way.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.model.ListOption;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.Analytics;
import com.midedor.baselib.utils.DateFormatUtils;

class DateFormatClickListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener parent;
    final ListOption item;

    DateFormatClickListener(SettingItemClickListener parent, ListOption item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent(parent.fragment.getActivity(), "设置页面/日期格式");
        // which is the 0-based row of the single-choice list, the same index space as
        // getDateFormatIndex(). Picking the row that is already checked skips the save and the
        // refresh.
        if (which != Settings.getInstance(parent.fragment.getActivity()).getDateFormatIndex()) {
            Settings.getInstance(parent.fragment.getActivity()).setDateFormatIndex(which);
            Settings.getInstance(parent.fragment.getActivity()).save(parent.fragment.getActivity());
            // The new title is a preview: the current time formatted with the index just saved.
            item.setTitle(DateFormatUtils.getInstance().format(parent.fragment.getActivity(), ParentActivity.locale, System.currentTimeMillis(), Settings.getInstance(parent.fragment.getActivity()).getDateFormatIndex()));
            parent.fragment.settingAdapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
