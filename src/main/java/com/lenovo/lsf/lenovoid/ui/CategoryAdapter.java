/*
 * Feeds a list of service entries to a list view on the account-info screen. Each entry is a
 * HashMap whose ItemImage key holds a Drawable and whose ItemText key holds a String. getView
 * binds these into a row and keeps a ServiceItemHolder in the view's tag so recycled rows can be
 * reused.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class CategoryAdapter extends BaseAdapter {
    final ApkAccountInfoActivity activity;
    /**
     * The list is stored by reference with no copy, so changes the caller makes to it show up on
     * the next getCount or getView.
     */
    private ArrayList items;

    public CategoryAdapter(ApkAccountInfoActivity activity, ArrayList items) {
        super();
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ServiceItemHolder holder;

        // A new row is inflated with no parent and gets its holder as the tag. A recycled row
        // reuses that holder, so the lookups by id happen once per row view.
        if (convertView == null) {
            holder = new ServiceItemHolder(activity, (byte) 0);
            view = (ViewGroup) activity.getLayoutInflater().inflate(
                    ResourceUtil.getResourceIdByName(activity, "layout", "com_lenovo_lsf_category_item"), null);
            holder.icon = (ImageView) view.findViewById(
                    ResourceUtil.getResourceIdByName(activity, "id", "service_icon"));
            holder.title = (TextView) view.findViewById(
                    ResourceUtil.getResourceIdByName(activity, "id", "service_title"));
            view.setTag(holder);
        } else {
            holder = (ServiceItemHolder) convertView.getTag();
            view = convertView;
        }

        // A missing ItemImage key yields null, which clears the icon. A value of the wrong type
        // throws ClassCastException.
        holder.icon.setImageDrawable((Drawable) ((HashMap) items.get(position)).get("ItemImage"));
        holder.title.setText((String) ((HashMap) items.get(position)).get("ItemText"));
        return view;
    }
}
