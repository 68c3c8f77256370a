/*
 * Draws each setting row from a ListOption, showing or hiding the subtitle, checkbox and mark
 * according to the option's flags. Every visibility is set on each call, so a recycled row is
 * reset.
 */
package com.midedor.backupRestore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.backupRestore.R;
import com.midedor.backupRestore.model.ListOption;
import com.midedor.baselib.adapter.ArrayListAdapter;

import java.util.ArrayList;

/**
 * Setting rows: the option's type is the string id of its name, and its title is the text below.
 */
public class SettingAdapter extends ArrayListAdapter {

    public SettingAdapter(Context context, ArrayList options) {
        super(context, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        ListOption option = (ListOption) items.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(option.getType());
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(option.getTitle());
        // An empty title is hidden with GONE, so the row takes no space for it.
        text.setVisibility(option.getTitle().equals("") ? View.GONE : View.VISIBLE);
        ImageView check = (ImageView) view.findViewById(R.id.check);
        check.setVisibility(option.isVisible() ? View.VISIBLE : View.GONE);
        // The checkbox image follows isEnabled even while isVisible hides the checkbox.
        check.setImageResource(option.isEnabled() ? R.drawable.checkbox_select : R.drawable.checkbox);
        // isExpanded alone decides whether the mark view is shown.
        view.findViewById(R.id.mark).setVisibility(option.isExpanded() ? View.VISIBLE : View.GONE);
        return view;
    }
}
