/*
 * Merges several adapters into one list, one section per addCategory call in call order. Each
 * section takes its adapter's rows plus one leading title row. getItem, getItemViewType and
 * getView walk the sections the same way, subtracting each section's size until the position falls
 * inside one. Title rows have type 0 and are disabled. Each section's row types are shifted past
 * the types of earlier sections so they never collide.
 */
package com.lenovo.lsf.lenovoid.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sections: each section is a title row (from getTitleView) followed by the rows of its
 * own adapter.
 */
public abstract class CategoryBaseAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private final Context context;
    private final List<String> titles = new ArrayList<String>();
    private final List<Adapter> sections = new ArrayList<Adapter>();

    public CategoryBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract View getTitleView(String title, View convertView);

    public void addCategory(String title, Adapter adapter) {
        titles.add(title);
        sections.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Sections of 3 and 0 rows give 4 + 1 = 5, because an empty section still shows its title.
        int count = 0;
        for (Adapter adapter : sections) {
            count += adapter.getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            // Position 0 within a section is its title; rows start at 1, hence position - 1.
            if (position == 0) {
                return titles.get(i);
            }
            if (position < size) {
                return sections.get(i).getItem(position - 1);
            }
            position -= size;
        }
        // Past the last row, or with no sections, there is no item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for titles plus all section types: sections with 1 and 2 types give 4.
        int count = 1;
        for (Adapter adapter : sections) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (Adapter adapter : sections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_TITLE;
            }
            if (position < size) {
                // With sections of 1 and 2 types, the first section's rows get type 1 and the
                // second section's rows get 2 or 3.
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return TYPE_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows can't be clicked. Positions past the end also report type 0 and are disabled.
        return getItemViewType(position) != TYPE_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < sections.size(); i++) {
            int size = sections.get(i).getCount() + 1;
            if (position == 0) {
                // The same convertView is offered to titles and rows; ListView picks it by view
                // type, so a title view only comes back for another title.
                return getTitleView(titles.get(i), convertView);
            }
            if (position < size) {
                return sections.get(i).getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    protected Context getContext() {
        return context;
    }
}
