/*
 * Lists store messages in a RecyclerView, showing each StoreMessage's title and locally converted
 * update time. Tapping a row's remove button shows a loading dialog at once, with no confirmation,
 * and calls deleteStoreMessage with the holder's current adapter position. That method sends
 * Commander.deleteStoreMessageList with the message id. On the UI thread it then either removes
 * the row on code 0 and reports the new item count to the OnDeleteClickListener, or rebinds and
 * shows a failure toast.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.StoreMessage;

import java.util.List;

public class NotificationStoreItemAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because it is cast for the loading dialog and for runOnUiThread.
     */
    private Context context;
    private List<StoreMessage> mStoreMessagesList;
    private OnDeleteClickListener mListener;

    public NotificationStoreItemAdapter(Context context, List<StoreMessage> mStoreMessagesList) {
        this.context = context;
        this.mStoreMessagesList = mStoreMessagesList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_store, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewholder = (ViewHolder) holder;
        viewholder.mStoreTitle.setText(mStoreMessagesList.get(position).getTitle());
        viewholder.mStoreTime.setText(UIUtility.utc2Local(mStoreMessagesList.get(position).getUpdateTs()));

        // The position is read from the holder at click time, so it accounts for rows removed
        // since this holder was bound.
        viewholder.mRomveBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showLoadingDialog((Activity) context);
                deleteStoreMessage(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStoreMessagesList == null ? 0 : mStoreMessagesList.size();
    }

    /**
     * The same index is used both to look up the message id now and to remove the entry when the
     * reply arrives. The list must therefore not change between the two.
     */
    private void deleteStoreMessage(final View v, final int position) {

        WebSocketCmdCallBack callBack = new WebSocketCmdCallBack() {
            @Override
            public void onResponse(int code, Object data) {
                // The loading dialog is dismissed directly in the callback; only the list and
                // adapter updates are moved to the UI thread.
                DialogUtils.dismiss();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 0 is the only success value. For example, with 5 messages, a
                        // successful delete leaves 4 and the listener receives 4.
                        if (code == 0) {
                            mStoreMessagesList.remove(position);
                            notifyDataSetChanged();
                            if (mListener != null) {
                                mListener.onClick(v, getItemCount());
                            }
                        } else {
                            // On failure the list is untouched, but the rows are rebound anyway
                            // and a toast is shown.
                            notifyDataSetChanged();
                            UIUtility.showToast("Failed");
                        }
                    }
                });
            }
        };
        // The request goes out after the callback is built. The loading dialog was already shown
        // by the click handler.
        Commander.deleteStoreMessageList(mStoreMessagesList.get(position).getMsgId(), callBack);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mStoreImg;
        TextView mStoreTitle;
        TextView mStoreTime;
        Button mRomveBotton;

        public ViewHolder(View view) {
            super(view);
            mStoreImg = (ImageView) view.findViewById(R.id.notification_store_img);
            mStoreTitle = (TextView) view.findViewById(R.id.notification_store_title);
            mStoreTime = (TextView) view.findViewById(R.id.notification_store_time);
            mRomveBotton = (Button) view.findViewById(R.id.btn_delete);

        }
    }

    /**
     * Replaces any earlier listener. A null listener skips the post-delete notification.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mListener = listener;
    }

    public interface OnDeleteClickListener {
        void onClick(View v, int size);
    }

}
