/*
 * Shows a list of language names where only the row at the selected index shows a check mark. The
 * selected index starts as the constructor argument. Clicking a row stores that row's index,
 * reports it to the registered listener and redraws the list, so the mark moves to the new row.
 * setOnItemClickListener must be called before any row is clicked, because the click handler calls
 * the listener directly.
 */
package com.lenovo.linkapp.activity.profile.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseListAdapter;

public class AdapterLanguage extends BaseListAdapter<String> {

    /**
     * Index of the row whose check mark is visible. A value outside the item range leaves every
     * mark hidden.
     */
    private int mClickPosition;


    private OnListViewItemClickListener mOnListViewItemClickListener;

    public AdapterLanguage(Context context, int position) {
        super(context);
        this.mClickPosition = position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row keeps its ViewHolder in the view tag, so the child views are looked up
        // only once per inflated row.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_language, null);
            holder.language = (TextView) view.findViewById(R.id.settings_language_item_txt);
            holder.choose = (ImageView) view.findViewById(R.id.settings_language_item_choose);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
        }

        holder.language.setText(getItem(position));
        // Visibility is set in both branches because a recycled row may still show the mark from
        // an earlier position.
        if(mClickPosition != position) {
            holder.choose.setVisibility(View.GONE);
        } else {
            holder.choose.setVisibility(View.VISIBLE);
        }

        // The click listener is bound again on every call, so a recycled row reports its current
        // position and not the one it was built for.
        setOnItemClick(holder, view, position);

        return view;
    }

    private void setOnItemClick(final ViewHolder holder,
                                View convertView, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickPosition = position;
                // The mark appears on the tapped row at once. notifyDataSetChanged then redraws
                // every row against the new index, which hides the old mark.
                holder.choose.setVisibility(View.VISIBLE);
                mOnListViewItemClickListener.onClick(v, position);
                notifyDataSetChanged();
            }
        });
    }

    public void setOnItemClickListener(
            OnListViewItemClickListener onListViewItemClickListener) {
        mOnListViewItemClickListener = onListViewItemClickListener;
    }

    static class ViewHolder {
        TextView language;
        ImageView choose;
    }

    public interface OnListViewItemClickListener {
        void onClick(View v, int index);
    }

}
