package com.midedor.baselib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midedor.baselib.model.MoreAppItem;
import com.midedor.baselib.utils.AsyncImageLoader;

import java.util.ArrayList;

/**
 * Rows of name and icon. Each icon view is tagged with its URL. An icon not loaded yet is loaded in
 * the background, and the handler gets message 0 with the URL when that is done.
 */
public class MoreAppAdapter extends ArrayListAdapter {
    private final Handler handler;

    public MoreAppAdapter(Context context, ArrayList items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false);
        MoreAppItem item = (MoreAppItem) items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.getName());
        ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        icon.setTag(item.getIconUrl());
        Drawable drawable = AsyncImageLoader.getInstance().loadDrawable(context, item.getIconUrl(), null);
        icon.setImageDrawable(drawable);
        if (drawable == null) {
            AsyncImageLoader.getInstance().load(item.getIconUrl(), handler);
        }
        return view;
    }
}
