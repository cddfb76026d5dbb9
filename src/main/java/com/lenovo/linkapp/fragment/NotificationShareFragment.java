/*
 * Lists share messages in a swipe-menu RecyclerView and lets the user delete one through a
 * right-side swipe button and a confirmation dialog. initView casts the host activity to
 * Notification, creates mShareList and the adapter around it, then initListData_ copies messages
 * already held by NotificationUtil or, when there are none, fetches them over the WebSocket
 * command channel. Both the fetch and the delete callbacks post their list changes to the UI
 * thread through mNotification. The delete flow reads the message at the swiped adapter position
 * from mShareList, so the list order must match the adapter's rows.
 */
package com.lenovo.linkapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.profile.notification.Notification;
import com.lenovo.linkapp.adapter.NotificationShareItemAdapter;
import com.lenovo.linkapp.base.BaseApplication;
import com.lenovo.linkapp.helper.DividerGridItemDecoration;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.NotificationUtil;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.linkapp.utils.UIUtils;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.WebSocketCmdCallBack;
import com.alratec.communication.sdk.message.ShareGadgetMessage;
import com.alratec.communication.utils.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NotificationShareFragment extends BaseFragment {
    private String TAG = "Link_NotificationShareFragment";
    private NotificationShareItemAdapter mNsItemAdapter;
    /**
     * Host activity, also used to reach the UI thread; initView casts getActivity() to
     * Notification, so attaching this fragment to any other activity throws ClassCastException.
     */
    public Notification mNotification;
    private SwipeMenuRecyclerView mshareRecyclerView;
    /**
     * Shared with mNsItemAdapter; the swipe-delete handler indexes it directly with the adapter
     * position of the swiped row.
     */
    private List<ShareGadgetMessage> mShareList;
    private LinearLayout mNotificationShareNoData;
    private LinearLayout mNotificationShareHaveData;
    private UIUtility mUIUtility;

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.fragment_notification_share);
        mNotification = (Notification) getActivity();
        mshareRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.notification_share_view);
        mNotificationShareNoData = (LinearLayout) view.findViewById(R.id.notifacition_share_nodata);
        mNotificationShareHaveData = (LinearLayout) view.findViewById(R.id.notifacition_share_havedata);
        mUIUtility = new UIUtility(getActivity());
        mShareList = new ArrayList<ShareGadgetMessage>();
        initRecyclerView();
        initListData_();
        return view;
    }

    /**
     * Gives every row a single right-side delete button as wide as R.dimen.dp_70 and as tall as
     * the row; no left menu items are added.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // MATCH_PARENT 自适应高度，保持和内容一样高；也可以指定菜单具体高度，也可以用WRAP_CONTENT。
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                    .setBackground(R.drawable.delet_ic).setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    // RecyclerView的Item的Menu点击监听。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the dialog appears, whichever button the user then picks.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition();

            // The right side is the only side that swipeMenuCreator fills.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                // The dialog text comes from the message's gadget names and sender: gadgets named
                // A and B shared by user U format delete_share_notification with "A,B" and "U".
                String gadgetNames = getGadgetNamesByList(mShareList.get(adapterPosition).getGadgetLists());
                String userName = mShareList.get(adapterPosition).getUserName();
                String msg = String.format(BaseApplication.getApplication().getString(R.string.delete_share_notification), gadgetNames, userName);
                AlertDialog alertDialog = new AlertDialog.Builder(NotificationShareFragment.this.getContext())
                        .setMessage(msg)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading dialog stays up until the delete response arrives;
                                // the callback dismisses it for every response code before
                                // anything else.
                                DialogUtils.showLoadingDialog(NotificationShareFragment.this.getActivity());
                                WebSocketCmdCallBack webSocketCmdCallBack = new WebSocketCmdCallBack() {
                                    @Override
                                    public void onResponse(int code, Object object) {
                                        DialogUtils.dismiss();
                                        Logger.i("DELETE THE MESSAGE");
                                        mNotification.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On success only the local row at the captured
                                                // position is removed; on failure the list is
                                                // redrawn unchanged and a toast is shown.
                                                if (code == 0) {
                                                    mShareList.remove(adapterPosition);
                                                    mNsItemAdapter.notifyDataSetChanged();
                                                } else {
                                                    mNsItemAdapter.notifyDataSetChanged();
                                                    UIUtility.showToast("Failed");
                                                }
                                            }
                                        });
                                    }
                                };
                                // The server delete is keyed by the message id, while the local
                                // removal in the callback uses the adapter position captured when
                                // the menu was clicked.
                                Commander.deleteShareMessage(mShareList.get(adapterPosition).getMessageId(), webSocketCmdCallBack);
                            }
                        })
                        .show();
                // The buttons exist only after show(), so the colouring must come after it.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_FF007AFF));
                // 0xFF000000 is opaque black in ARGB, giving the cancel button black text next to
                // the coloured delete button.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(0xFF000000);
            }
        }
    };

    /**
     * The swipe creator and menu click listener are registered on the view before the adapter is
     * attached; the adapter's own delete callback treats position 0 as an empty list and saves the
     * position as the share message count.
     */
    private void initRecyclerView() {
        mNsItemAdapter = new NotificationShareItemAdapter(getActivity(), mShareList);
        mshareRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mshareRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mshareRecyclerView.setLayoutManager(linearLayoutManager);
        mshareRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext(), 1).setSpaceValue(0, 10, false));
        mshareRecyclerView.setAdapter(mNsItemAdapter);
        mNsItemAdapter.setOnDeleteClickListener(new NotificationShareItemAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position == 0) {
                    mNotificationShareNoData.setVisibility(View.VISIBLE);
                    mNotificationShareHaveData.setVisibility(View.GONE);
                }
                NotificationUtil.getInstance().saveMessageCount(NotificationUtil.DataType.SHARE, position);
            }
        });
    }

    private void initListData() {
        WebSocketCmdCallBack webSocketCmdCallBack = new WebSocketCmdCallBack<List<ShareGadgetMessage>>() {
            @Override
            public void onResponse(int code, final List<ShareGadgetMessage> object) {
                Logger.d("NotificationShareFragment initListData code = " + code + "; object = " + object);
                // A nonzero code leaves mShareList and both containers untouched.
                if (code == 0) {
                    for (int i = 0; i < object.size(); i++) {
                        Logger.d("object.getMessageId() = " + object.get(i).getMessageId() + ";object.get(i).getUserName() = " + object.get(i).getUserName());
                    }
                    mNotification.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result is appended, not swapped in, so each response adds to
                            // whatever mShareList already holds.
                            mShareList.addAll(object);
                            for (int i = 0; i < mShareList.size(); i++) {
                                Logger.d("mShareList.getMessageId() = " + mShareList.get(i).getMessageId() + ";mShareList.get(i).getUserName() = " + mShareList.get(i).getUserName());
                            }
                            mNsItemAdapter.notifyDataSetChanged();
                            // The container choice looks at this response alone, not at the merged
                            // contents of mShareList.
                            if (object == null || object.size() == 0) {
                                mNotificationShareNoData.setVisibility(View.VISIBLE);
                                mNotificationShareHaveData.setVisibility(View.GONE);
                            } else {
                                mNotificationShareNoData.setVisibility(View.GONE);
                                mNotificationShareHaveData.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        };
        Commander.getShareGadgetMessageList(webSocketCmdCallBack);

    }

    /**
     * 获取内存中的通知Share消息
     */
    private void initListData_() {
        // Only a null or empty in-memory list triggers the network fetch; otherwise no request is
        // made at all.
        List<ShareGadgetMessage> mShareList_ = NotificationUtil.getInstance().getmShareList();
        Logger.i("------&&&&&----mShareList_ : " + (mShareList_ == null || mShareList_.size() == 0));
        if (mShareList_ == null || mShareList_.size() == 0) {
            initListData();
        } else {
            // The cached entries are copied into this fragment's own list, so removals from
            // mShareList leave the list returned by getmShareList unchanged.
            mShareList.addAll(mShareList_);
            mNsItemAdapter.notifyDataSetChanged();
            mNotificationShareNoData.setVisibility(View.GONE);
            mNotificationShareHaveData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the localized names of the listed gadget types with commas, skipping types for which
     * UIConstants returns -1. For three gadgets whose types map to names X, Y and Z the result is
     * "X,Y,Z"; a null or empty array gives "".
     */
    private String getGadgetNamesByList(ShareGadgetMessage.GadgetList[] list) {
        StringBuilder stringBuilder = new StringBuilder();
        if (list == null || list.length == 0) {
            return "";
        }
        for (int i = 0; i < list.length; i++) {
            int nameResId = UIConstants.getNameByGadgetTypeId(list[i].getGadgetTypeId());
            if (nameResId != -1) {
                String name = BaseApplication.getApplication().getString(nameResId);
                stringBuilder.append(name);
                if (i != list.length - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        return stringBuilder.toString();
    }
}
