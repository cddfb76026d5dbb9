/*
 * Lists gadget-share messages in a RecyclerView, one ShareGadgetMessage per row. Binding sets the
 * device icon and type label from the first gadget's type id, the locally converted update time,
 * and a title that depends on whether the current user sent the invite. For received invites, the
 * accept control follows the message status: "1" offers accept, "2" shows accepted and "4" shows
 * expired. Accepting calls Commander.acceptShareInvite, refreshes gadget online status, and on
 * success opens AcceptDeviceActivity. Deleting asks for confirmation, calls
 * Commander.deleteShareMessage, and on success removes the row and reports the new count to the
 * OnDeleteClickListener.
 */
package com.lenovo.linkapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.AcceptDeviceActivity;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.sdk.message.ShareGadgetMessage.GadgetList;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SecurityIntentBuilder;

import java.io.Serializable;
import java.util.List;

public class NotificationShareItemAdapter extends RecyclerView.Adapter {

    private String TAG = "Link_" + NotificationShareItemAdapter.class.getSimpleName();
    /**
     * Must be an Activity: it is cast for the loading dialog, for runOnUiThread and for starting
     * AcceptDeviceActivity.
     */
    private Context context;
    private List<ShareGadgetMessage> mShareList;
    private OnDeleteClickListener mListener;

    public NotificationShareItemAdapter(Context context, List<ShareGadgetMessage> mShareList) {
        this.context = context;
        this.mShareList = mShareList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_notification_share, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder viewholder = (ViewHolder) holder;

        viewholder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The confirmation text uses the row at the holder's current adapter position.
                // String.format fills the resource's placeholders with the joined gadget names
                // first and the user name second.
                String shareGadgetName = getGadgetNamesByList(mShareList.get(holder.getAdapterPosition()).getGadgetLists());
                String shareUserName = mShareList.get(holder.getAdapterPosition()).getUserName();
                String ensureDelete = BaseApplication.getApplication().getString(R.string.delete_share_notification);
                String alertMessage = String.format(ensureDelete, shareGadgetName, shareUserName);
                AlertDialog dialog = new AlertDialog.Builder(context).setMessage(alertMessage).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The loading dialog appears before the request is sent and is dismissed
                        // on any reply code.
                        DialogUtils.showLoadingDialog((Activity) context);
                        WebSocketCmdCallBack cmdCallBack = new WebSocketCmdCallBack() {
                            @Override
                            public void onResponse(final int code, Object data) {
                                DialogUtils.dismiss();
                                Logger.i("DELETE THE MESSAGE");
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 0) {
                                            // The index is re-read from the holder when the reply
                                            // arrives, not captured when the dialog opened.
                                            mShareList.remove(holder.getAdapterPosition());
                                            notifyDataSetChanged();
                                            if (mListener != null) {
                                                mListener.onClick(v, getItemCount());
                                            }
                                        } else {
                                            notifyDataSetChanged();
                                            UIUtility.showToast("Failed");
                                        }
                                    }
                                });
                            }
                        };
                        //删除分享消息
                        Commander.deleteShareMessage(mShareList.get(holder.getAdapterPosition()).getMessageId(), cmdCallBack);
                    }
                }).show();
                // The buttons exist only after show(), so the colors are set once the dialog is
                // visible.
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.color_FF007AFF));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);

            }
        });

        // The loop iterates getGadgetLists() directly, so a null array here would throw a
        // NullPointerException before any row content is set.
        ShareGadgetMessage.GadgetList[] gadgetLists = mShareList.get(position).getGadgetLists();
        for (GadgetList gadgetList : gadgetLists) {
            Logger.i("gadgetList = " + gadgetList.getGadgetTypeId());
        }
        // "0" is the fallback type id. An empty gadget array makes index 0 throw
        // ArrayIndexOutOfBoundsException, which is swallowed, so gadgetTypeId stays "0".
        String gadgetTypeId = "0";
        try {
            gadgetTypeId = mShareList.get(position).getGadgetLists()[0].getGadgetTypeId();
        } catch (ArrayIndexOutOfBoundsException e) {

        }

        // Covers a non-numeric id making parseInt throw, or the icon lookup throwing. Either way
        // the catch falls back to the icon for type 0.
        try {
            viewholder.mNsImg.setImageDrawable(context.getResources().getDrawable(UIConstants.getDeviceIcon(Integer.parseInt(gadgetTypeId))));
        } catch (Exception e) {
            Logger.i("gadgetType = " + gadgetTypeId);
            viewholder.mNsImg.setImageDrawable(context.getResources().getDrawable(UIConstants.getDeviceIcon( Integer.parseInt("0"))));
        }

        // Only ids "103" and "102" set a type label. Any other id, including the "0" fallback,
        // leaves mNsType as it was.
        switch (gadgetTypeId) {
            case "103":
                viewholder.mNsType.setText(R.string.lenovo_smart_plug);
                break;
            case "102":
                viewholder.mNsType.setText(R.string.lenovo_white_smart_bulb);
                break;
            default:
                break;
        }


        Logger.i("mShareList.get(position).getUpdateTs()) = " + mShareList.get(position).getUpdateTs());
        viewholder.mNsTime.setText(UIUtility.utc2Local(mShareList.get(position).getUpdateTs()));

        // When the current user is the inviter, the title names the recipient and the accept
        // control is hidden, so no status handling applies.
        if (mShareList.get(position).getIsInvitor()) {
            viewholder.mNsTitle.setText(String.format(context.getString(R.string.you_shared_devices), mShareList.get(position).getUserName()));
            //if shared by yourself's message, set the visibility of button accept=GONE
            viewholder.mNsAccept.setVisibility(View.GONE);

        } else {
            // Visibility is set in both branches because holders are recycled and may arrive with
            // the control hidden.
            viewholder.mNsAccept.setVisibility(View.VISIBLE);
            viewholder.mNsTitle.setText(String.format(context.getString(R.string.other_shared_devices), mShareList.get(position).getUserName()));

            // getStatus() must be non-null, since equals is called on it. A status other than "1",
            // "2" or "4" leaves the control's text, colors and listener as the recycled holder had
            // them.
            if (mShareList.get(position).getStatus().equals("1")) {
                viewholder.mNsAccept.setBackgroundResource(R.drawable.circle_stroke_blue);
                viewholder.mNsAccept.setText(R.string.accept);
                viewholder.mNsAccept.setTextColor(context.getResources().getColor(R.color.base_blue));

                // The control switches to the accepted look immediately, before the reply. The
                // failure branch below restores the accept look.
                viewholder.mNsAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showLoadingDialog((Activity) context);
                        viewholder.mNsAccept.setBackgroundColor(Color.WHITE);
                        viewholder.mNsAccept.setText(R.string.accepted);
                        viewholder.mNsAccept.setTextColor(context.getResources().getColor(R.color.head_title));

                        WebSocketCmdCallBack cmdCallBack = new WebSocketCmdCallBack() {
                            @Override
                            public void onResponse(int code, Object data) {
                                // Online status is refreshed on every reply, success or failure,
                                // before the loading dialog is dismissed.
                                gadgetStatusAtLocalDataPool();
                                DialogUtils.dismiss();
                                if (code == 0) {
                                    // The message is passed under the key "shareItemMessage"
                                    // through SecurityIntentBuilder. The cast means the runtime
                                    // object must be Serializable, or a ClassCastException is
                                    // thrown. The activity is started straight from the callback,
                                    // not through runOnUiThread.
                                    Intent intent = new SecurityIntentBuilder(context, AcceptDeviceActivity.class).put("shareItemMessage", (Serializable) mShareList.get(holder.getAdapterPosition())).build();
                                    context.startActivity(intent);
                                } else {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewholder.mNsAccept.setBackgroundResource(R.drawable.circle_stroke_blue);
                                            viewholder.mNsAccept.setText(R.string.accept);
                                            viewholder.mNsAccept.setTextColor(context.getResources().getColor(R.color.base_blue));
                                            UIUtility.showToast("Failed");
                                        }
                                    });
                                }
                            }
                        };
                        Commander.acceptShareInvite(mShareList.get(holder.getAdapterPosition()).getMessageId(), cmdCallBack);
                    }
                });
            } else if (mShareList.get(position).getStatus().equals("2")) {
                // The click listener is cleared so that a holder recycled from a status "1" row
                // does not keep the accept action.
                viewholder.mNsAccept.setOnClickListener(null);
                viewholder.mNsAccept.setBackgroundColor(Color.WHITE);
                viewholder.mNsAccept.setText(R.string.accepted);
                viewholder.mNsAccept.setTextColor(context.getResources().getColor(R.color.head_title));
                Logger.i("--------" + position + "--------------");
            } else if (mShareList.get(position).getStatus().equals("4")) {
                viewholder.mNsAccept.setOnClickListener(null);
                viewholder.mNsAccept.setBackgroundColor(Color.WHITE);
                viewholder.mNsAccept.setText(R.string.expired);
                viewholder.mNsAccept.setTextColor(context.getResources().getColor(R.color.head_title));
                Logger.i("--------" + position + "--------------");
            }
        }
    }

    /**
     * Joins display names with ",", skipping gadgets whose type id UIConstants maps to -1. For
     * example, ids A (known), B (unknown) and C (known) give "NameA,NameC". A null or empty array
     * gives "".
     */
    private String getGadgetNamesByList(GadgetList[] gadgetLists) {
        StringBuilder gadgetTypeStringDetail = new StringBuilder();
        if (null == gadgetLists || gadgetLists.length == 0)
            return "";


        for (int i = 0; i < gadgetLists.length; i++) {

            int gadgetNameString = UIConstants.getNameByGadgetTypeId(gadgetLists[i].getGadgetTypeId());
            if (gadgetNameString == -1)
                continue;

            // The comma is added only before a second or later name, so skipped ids leave no empty
            // slots or a trailing comma.
            if (gadgetTypeStringDetail.length() > 0)
                gadgetTypeStringDetail.append(",");
            gadgetTypeStringDetail.append(BaseApplication.getApplication().getString(gadgetNameString));
        }

        return gadgetTypeStringDetail.toString();
    }

    /**
     * Requests the online status of the gadget list with a false flag. The reply is only logged;
     * its data is not used here.
     */
    private void gadgetStatusAtLocalDataPool() {
        Commander.gadgetListOnlineStatus(new HttpsCmdCallback<GadgetStatus[]>() {
            @Override
            public void onResponse(GadgetStatus[] data, int code) {
                Logger.i("----update datapool gadgetStatus code = " + code);
            }
        }, false);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mShareList == null ? 0 : mShareList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mNsImg;
        TextView mNsTitle, mNsTime, mNsAccept, mNsType;
        Button mDelete;

        public ViewHolder(View view) {
            super(view);
            mNsImg = (ImageView) view.findViewById(R.id.notification_share_img);
            mNsTitle = (TextView) view.findViewById(R.id.notification_share_title);
            mNsTime = (TextView) view.findViewById(R.id.notification_share_time);
            mNsAccept = (TextView) view.findViewById(R.id.accept_select);
            mDelete = (Button) view.findViewById(R.id.btn_delete);
            mNsType = (TextView) view.findViewById(R.id.notification_share_type);
        }

    }

    /**
     * Replaces any earlier listener. Passing null turns off the post-delete notification.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mListener = listener;
    }

    public interface OnDeleteClickListener {
        void onClick(View v, int size);
    }

}
