/*
 * Shows room background drawables with one selected entry marked by a check image. The selection
 * index mPosition starts at 0, so the first item is marked until another is chosen. Tapping an
 * image calls setSelectPosition and then the OnItemClickListener. setSelectPosition ignores a
 * repeat of the current index and otherwise rebinds every row, so only the new selection shows its
 * marker.
 */
package com.lenovo.linkapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.DensityUtil;
import com.lenovo.linkapp.utils.ScreenUtil;

import java.util.List;

public class RoomBackgroundAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private int mPosition;
    private List<Drawable> list;

    public RoomBackgroundAdapter(Context context, List<Drawable> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_room_background, parent, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes each cell to a quarter of the screen width minus 8dp, using integer division. For
        // example, on a 1080 px screen where 8dp is 24 px, the width is (1080 - 24) / 4 = 264 px.
        params.width = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 8)) / 4;
        // Height keeps a 5:3 ratio to width: 264 * 5 / 3 = 440 px.
        params.height = params.width * 5 / 3;
        view.setLayoutParams(params);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewholder = (ViewHolder) holder;
        viewholder.mBackgroundImg.setImageDrawable(list.get(position));
        // Both branches are needed because recycled holders may still show the marker from an
        // earlier row.
        if (position == mPosition) {
            viewholder.mSelectButton.setVisibility(View.VISIBLE);
        } else {
            viewholder.mSelectButton.setVisibility(View.GONE);
        }

        viewholder.mBackgroundImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before the listener runs, so getSelectPosition already
                // returns the tapped index inside onClick.
                setSelectPosition(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mBackgroundImg, mSelectButton;

        public ViewHolder(View view) {
            super(view);
            mBackgroundImg = (ImageView) view.findViewById(R.id.baground_img);
            mSelectButton = (ImageView) view.findViewById(R.id.select_button);
        }
    }

    /**
     * Returns early for the current index to avoid a needless full rebind. No range check is made:
     * an index outside the list leaves no row marked.
     */
    public void setSelectPosition(int position) {
        if (mPosition == position) {
            return;
        }
        mPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only onClick is invoked by this adapter, with the tapped index.
     */
    public interface OnItemClickListener {
        void onClick(int position);
        void onLongClick(int position);
    }
}
