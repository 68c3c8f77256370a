/*
 * Opens the action menu for a long-pressed backup row. Its custom title shows the app's icon and
 * name. The chosen option goes to ArchivedActionClickListener along with the entry and its
 * position.
 */
package com.midedor.backupRestore;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.backupRestore.model.BackupEntry;
import com.midedor.backupRestore.util.IconUtils;

class ArchivedItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FragmentArchived fragment;

    ArchivedItemLongClickListener(FragmentArchived fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        final BackupEntry item = (BackupEntry) fragment.appList.get(position);
        // The order of these six labels is the contract with the switch in
        // ArchivedActionClickListener, running from index 0 restore to index 5 market search.
        // Reordering them without changing that switch would run the wrong action for the label
        // tapped.
        final String[] data = new String[]{
                fragment.getString(R.string.restore),
                fragment.getString(R.string.share_apk),
                fragment.getString(R.string.share_url),
                fragment.getString(R.string.delete),
                fragment.getString(R.string.file_info),
                fragment.getString(R.string.search_in_google_market),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        View titleView = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_title, null);
        ImageView iconView = (ImageView) titleView.findViewById(R.id.icon);
        // The icon here is looked up by the entry's package name.
        iconView.setImageDrawable(IconUtils.getIcon(fragment.getActivity(), fragment.packageManager, item.getPackageName()));
        TextView textView = (TextView) titleView.findViewById(R.id.name);
        textView.setText(item.getAppName());
        builder.setCustomTitle(titleView);
        builder.setItems(data, new ArchivedActionClickListener(this, item, position));
        builder.show();
        // Returning true marks the long press as consumed, so the list does not also treat it as
        // an ordinary click.
        return true;
    }
}
