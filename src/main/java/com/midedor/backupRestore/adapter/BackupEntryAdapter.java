package com.midedor.backupRestore.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midedor.backupRestore.R;
import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.IconUtils;
import com.midedor.backupRestore.util.Utils;

import java.util.ArrayList;

/**
 * Rows of backups. A row is ticked when its entry is selected and marked when that version is
 * installed.
 */
public class BackupEntryAdapter extends BaseAdapter {
    private final Context context;
    private final PackageManager packageManager;
    private final ArrayList entries;

    public BackupEntryAdapter(Context context, PackageManager packageManager, ArrayList entries) {
        this.context = context;
        this.packageManager = packageManager;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupEntry entry = (BackupEntry) entries.get(position);
        boolean installed = Utils.isPackageInstalledWithVersion(context, packageManager, entry.getPackageName(), entry.getVersionCode());
        return AppListAdapter.bindRow(context, convertView, parent, IconUtils.getBackupIcon(context, packageManager, entry),
                entry.getAppName(), entry.getVersionName(), entry.getSize(),
                installed ? context.getString(R.string.installed) : "", entry.isSelected());
    }
}
