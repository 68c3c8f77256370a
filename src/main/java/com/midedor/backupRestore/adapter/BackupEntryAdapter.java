/*
 * Shows each backup through AppListAdapter.bindRow, with the icon read from the backup's own APK.
 * The tick comes from the entry itself, so selection lives in the entries list rather than in a
 * separate map.
 */
package com.midedor.backupRestore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.midedor.backupRestore.R;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.backupRestore.util.Utils;
import com.midedor.baselib.adapter.ArrayListAdapter;

import java.util.ArrayList;

/**
 * Rows of backups. A row is ticked when its entry is selected and marked when that version is
 * installed.
 */
public class BackupEntryAdapter extends ArrayListAdapter {
    private final PackageManager packageManager;

    public BackupEntryAdapter(Context context, PackageManager packageManager, ArrayList entries) {
        super(context, entries);
        this.packageManager = packageManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items is the list the caller holds; each element must be a BackupEntry or this cast
        // throws.
        BackupEntry entry = (BackupEntry) items.get(position);
        // Marked only when the installed version code equals the backup's; a newer or older
        // install leaves the row unmarked.
        boolean installed = Utils.isPackageInstalledWithVersion(context, packageManager, entry.getPackageName(), entry.getVersionCode());
        return AppListAdapter.bindRow(context, convertView, parent, IconUtils.getBackupIcon(context, packageManager, entry),
                entry.getAppName(), entry.getVersionName(), entry.getSize(),
                installed ? context.getString(R.string.installed) : "", entry.isSelected());
    }
}
