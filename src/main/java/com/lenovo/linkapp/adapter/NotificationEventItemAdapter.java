/*
 * Shows event-history summaries in a RecyclerView, one row per HistoryMessageSummary with its
 * source name and time. Each row's delete button opens a confirm dialog, and confirming calls
 * deleteEvents, which shows a loading dialog and asks Commander to delete the logs for that
 * entry's source type and source id. The reply is handed to the main thread through
 * BaseApplication's handler. On code 0 the entry is removed from the list given to the
 * constructor, which is held by reference, and the OnDeleteClickListener, if set, receives the new
 * item count.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.HistoryMessageSummary;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsCmdCallback;

import java.util.List;

public class NotificationEventItemAdapter extends RecyclerView.Adapter {

    private String TAG = "Link_" + NotificationEventItemAdapter.class.getSimpleName();
    /**
     * Must be an Activity, because deleteEvents casts it to Activity to show the loading dialog.
     */
    private Context context;
    private List<HistoryMessageSummary> mHistoryMessageSummary;
    private OnDeleteClickListener mListener;

    public NotificationEventItemAdapter(Context context, List<HistoryMessageSummary> mHistoryMessageSummary) {
        this.context = context;
        this.mHistoryMessageSummary = mHistoryMessageSummary;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_event, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewholder = (ViewHolder) holder;

        viewholder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The index is read inside the positive callback from holder.getAdapterPosition(),
                // not from the bound position. This way it reflects rows that moved between
                // binding and the confirmation.
                AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.delete_events_notification).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int PostionAt = holder.getAdapterPosition();
                        final int presentPosition = PostionAt;

                        HistoryMessageSummary msgSummary = mHistoryMessageSummary.get(presentPosition);
                        deleteEvents(msgSummary, presentPosition, v);
                    }
                }).show();
                // AlertDialog.getButton returns the buttons only once the dialog has been shown,
                // so the colors are set after show() ends the builder chain.
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_FF007AFF));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            }
        });

        // Display uses the bind-time position. The delete path instead re-reads the holder's
        // position when the user confirms.
        viewholder.mTitleTextView.setText(mHistoryMessageSummary.get(position).getSourceName());
        viewholder.mTimeTextView.setText(mHistoryMessageSummary.get(position).getTime());

    }

    /**
     * The position passed in is the index captured at confirmation. The success branch removes
     * exactly that index, so it must still point at msgSummary when the reply arrives.
     */
    private void deleteEvents(final HistoryMessageSummary msgSummary, final int position, final View v) {

        DialogUtils.showLoadingDialog((Activity) context);

        Commander.deleteEventLogs(msgSummary.getEventSourceType(), msgSummary.getSourceId(), new HttpsCmdCallback() {
            @Override
            public void onResponse(Object data, final int code) {
                // The loading dialog is dismissed directly in the callback, before the switch to
                // the main thread.
                DialogUtils.dismiss();
                // List removal and notify calls are posted to the main handler because
                // RecyclerView adapter changes belong on the UI thread.
                BaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            mHistoryMessageSummary.remove(position);
                            // A full rebind also refreshes the positions captured in every row's
                            // click listener after the removal shifts later rows.
                            notifyDataSetChanged();
                            if (mListener != null) {
                                // The count is taken after removal. For example, with 3 entries
                                // and one deleted, the listener receives 2, and it receives 0 when
                                // the last one goes.
                                mListener.onClick(v, getItemCount());
                            }
                        } else {
                            // On any non-zero code the list is left unchanged, but the rows are
                            // still rebound and a failure toast is shown.
                            notifyDataSetChanged();
                            UIUtility.showToast("Failed");
                        }
                    }
                });

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing.
        return mHistoryMessageSummary == null ? 0 : mHistoryMessageSummary.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitleTextView, mTimeTextView;
        private ImageView mImg;
        private Button mDelete;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.event_img);
            mTitleTextView = (TextView) view.findViewById(R.id.event_title);
            mTimeTextView = (TextView) view.findViewById(R.id.event_time_text);

            mDelete = (Button) view.findViewById(R.id.btn_delete);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mListener = listener;
    }

    /**
     * Notified after a successful delete with the clicked view and the remaining number of
     * entries.
     */
    public interface OnDeleteClickListener {
        void onClick(View v, int size);
    }

}
