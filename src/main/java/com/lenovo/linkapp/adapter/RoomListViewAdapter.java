/*
 * Shows rooms as a selectable list that highlights one room, using the ICONS_CHOOSE icon and blue
 * text. mPosition holds the selection and drives each bind. While EditorState reports edit mode,
 * rows other than the selected one are dimmed. A tap selects the row only when an Activity was set
 * through setmActivity and the login status is ONLINE. The item click listener is called on every
 * tap either way.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.linkapp.util.RoomIconDialog;
import com.lenovo.lsf.lenovoid.LOGIN_STATUS;
import com.lenovo.lsf.lenovoid.LenovoIDApi;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class RoomListViewAdapter extends RecyclerView.Adapter {
    private List<RoomInfo> list;
    private Context context;
    private int blueColor;
    private int nomalColor;
    /**
     * -1 means no room is selected.
     */
    private int mPosition = -1;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Activity mActivity;

    public RoomListViewAdapter(Context context, List<RoomInfo> roomInfoList) {
        this.context = context;
        this.list = roomInfoList;
        blueColor = context.getResources().getColor(R.color.text_blue);
        nomalColor = context.getResources().getColor(R.color.text_color);
    }

    public int getSelectPosition() {
        return mPosition;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * An empty list resets the selection to -1. Otherwise only the old and new rows are refreshed,
     * and only when in range. Example with 4 items, moving from 2 to 5: row 2 is refreshed, row 5
     * is skipped as out of range, and mPosition still becomes 5.
     */
    public void setSelectPosition(int position) {
        Logger.i("setSelectPosition: mPOsition:: " + mPosition + "  new pos:: "
                + position);
        if (getItemCount() == 0) {
            mPosition = -1;
            return;
        }
        if (mPosition != position) {
            int oldPosition = mPosition;
            if (oldPosition != -1) {
                if (oldPosition < getItemCount()) {
                    notifyItemChanged(oldPosition);
                }
            }
            if (position != -1) {
                if (position < getItemCount()) {
                    notifyItemChanged(position);
                }
            }
            mPosition = position;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_list, parent, false);
        return new RoomListViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RoomListViewAdapter.ViewHolder holder = (RoomListViewAdapter.ViewHolder) viewHolder;
        RoomInfo roomInfo = list.get(position);
        holder.mRoomName.setText(roomInfo.getName());
        // A failed parse leaves index 0; the ic > 0 checks below also map negative values to 0.
        int ic = 0;
        try {
            ic = Integer.parseInt(roomInfo.getIcon());
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        holder.mRoomIcon.setTag(position);
        // The listener uses the position captured when this row was bound.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while offline or without an Activity still reaches mOnItemClickListener
                // but leaves the highlight unchanged.
                if (mActivity != null && LenovoIDApi.getStatus(mActivity).equals(LOGIN_STATUS.ONLINE)) {
                    setSelectPosition(position);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v, position);
                }

            }
        });
        // The selected row gets the ICONS_CHOOSE icon and blue text; every other row gets the
        // normal icon and text colour.
        if (mPosition == position) {
            holder.mRoomIcon.setImageResource(RoomIconDialog.ICONS_CHOOSE.get(ic > 0 ? ic : 0));
            holder.mRoomName.setTextColor(blueColor);
        } else {
            holder.mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(ic > 0 ? ic : 0));
            holder.mRoomName.setTextColor(nomalColor);
        }

        // In edit mode, every row except the selected one is drawn at 40% opacity; otherwise all
        // rows are fully opaque.
        if (EditorState.newInstance().isEditState() && mPosition != position) {
            holder.mContainer.setAlpha(0.4f);
        } else {
            holder.mContainer.setAlpha(1.0f);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Unlike setSelectPosition, this sets the position without range checks and rebinds every row.
     */
    public void onItemLongClickRefreshRoomBg(final int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped view and its bound position after the selection logic runs.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Row views: the container takes clicks and alpha, while the icon and name show the selection.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 每个ViewHolder的view
        RelativeLayout mContainer;
        ImageView mRoomIcon;
        TextView mRoomName;

        public ViewHolder(View view) {
            super(view);
            mContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
            mRoomIcon = (ImageView) view.findViewById(R.id.room_list_item_ic);
            mRoomName = (TextView) view.findViewById(R.id.room_list_item_text);
        }
    }
}
