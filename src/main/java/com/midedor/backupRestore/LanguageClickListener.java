/*
 * Handles a pick in the language dialog. A new index is saved, the row is retitled and the list
 * refreshed, and then Utils.restartApp() is called. ParentActivity.onCreate reads the stored index
 * whenever an activity is created. Picking the current language only dismisses the dialog.
 */
package com.midedor.backupRestore;

import android.content.DialogInterface;

import com.midedor.backupRestore.model.ListOption;
import com.midedor.backupRestore.model.Settings;
import com.midedor.backupRestore.util.LanguageUtils;
import com.midedor.backupRestore.util.Utils;

class LanguageClickListener implements DialogInterface.OnClickListener {
    final SettingItemClickListener parent;
    final ListOption item;

    LanguageClickListener(SettingItemClickListener parent, ListOption item) {
        this.parent = parent;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != Settings.getInstance(parent.fragment.getActivity()).getLanguageIndex()) {
            Settings.getInstance(parent.fragment.getActivity()).setLanguageIndex(which);
            Settings.getInstance(parent.fragment.getActivity()).save(parent.fragment.getActivity());
            // which indexes the same getLanguageNames() array that the dialog listed, so the title
            // is the name that was tapped.
            item.setTitle(LanguageUtils.getLanguageNames()[which]);
            parent.fragment.settingAdapter.notifyDataSetChanged();
            Utils.restartApp();
        }
        dialog.dismiss();
    }
}
