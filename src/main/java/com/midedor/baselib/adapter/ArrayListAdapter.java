package com.midedor.baselib.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list that the caller keeps and changes; notifyDataSetChanged shows the change.
 */
public abstract class ArrayListAdapter extends BaseAdapter {
    protected final Context context;
    protected final ArrayList items;

    protected ArrayListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
