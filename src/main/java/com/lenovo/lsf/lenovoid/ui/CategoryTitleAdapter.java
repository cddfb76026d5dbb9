/*
 * Supplies section title rows to the CategoryBaseAdapter base by overriding getTitleView. It
 * inflates a title layout from the activity and reuses rows through a CategoryTitleHolder kept in
 * the view tag.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.lsf.lenovoid.ui.widget.CategoryBaseAdapter;
import com.lenovo.lsf.lenovoid.utility.ResourceUtil;

final class CategoryTitleAdapter extends CategoryBaseAdapter {
    final ApkAccountInfoActivity activity;

    /**
     * The context goes to the base class, while inflation and resource lookups use the activity.
     */
    public CategoryTitleAdapter(ApkAccountInfoActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final View getTitleView(String title, View convertView) {
        View view;
        CategoryTitleHolder holder;
        // Only a null convertView is inflated. A recycled view must carry the CategoryTitleHolder
        // tag set here, or the cast fails.
        if (null == convertView) {
            holder = new CategoryTitleHolder(activity, (byte) 0);
            view = (ViewGroup) activity.getLayoutInflater()
                    .inflate(ResourceUtil.getResourceIdByName(activity, "layout", "com_lenovo_lsf_category_title"), null);
            holder.title = (TextView) view.findViewById(
                    ResourceUtil.getResourceIdByName(activity, "id", "category_title"));
            view.setTag(holder);
        } else {
            holder = (CategoryTitleHolder) convertView.getTag();
            view = convertView;
        }

        holder.title.setText(title);
        return view;
    }
}
