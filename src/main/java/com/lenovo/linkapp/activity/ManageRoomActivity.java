/*
 * Lists the rooms from DataPool between a header and a footer, deletes a room through a right-side
 * swipe menu and a confirmation dialog, and reorders rooms by long-press drag. mList is the shared
 * state. notifyRoomData refills it from DataPool on each resume and in loadData, and the adapter
 * draws it. The delete path reads room ids from it by adapter position. The drag callback swaps
 * its entries and sends the new id order to the server when the drag ends. After a successful
 * delete the room list is fetched again, a RoomChangeEvent is posted and onResume rebuilds mList.
 * The footer shows the gadget count and opens device editing.
 */
package com.lenovo.linkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.adapter.RoomItemRecyclerViewAdapter;
import com.lenovo.linkapp.event.RoomChangeEvent;
import com.lenovo.linkapp.util.RoomRemoveDialog;
import com.lenovo.linkapp.utils.DialogUtils;
import com.lenovo.linkapp.utils.UIUtils;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.Commander;
import com.alratec.communication.sdk.ConstantDef;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.HttpsCmdCallback;
import com.alratec.communication.utils.Logger;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class ManageRoomActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Built over mList itself, so clearing and refilling that list in notifyRoomData shows up
     * after notifyDataSetChanged without creating a new adapter.
     */
    private RoomItemRecyclerViewAdapter mAdapter;
    /**
     * Rooms in display order. The drag code treats adapter position p as mList index p - 1,
     * because the header sits at position 0.
     */
    private ArrayList<RoomInfo> mList = new ArrayList<>();
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Kept in a field so notifyRoomData can remove it when there are no rooms and add it back when
     * rooms appear.
     */
    private View headerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Footer text set in loadData, so initView must have run first or this field is still null.
     */
    private TextView mDevicesNumber;

    //侧滑创建菜单 item
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
            // Each row gets exactly one right-side menu item, dp_70 wide in pixels and as tall as
            // the row. The left menu is left empty.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem deleteItem1 = new SwipeMenuItem(ManageRoomActivity.this)
                    .setBackground(R.drawable.delet_ic)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem1);
        }
    };


    //侧滑菜单 item 点击事件
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(final SwipeMenuBridge menuBridge) {
            int direction = menuBridge.getDirection(); //RIGHT == -1
            // Marked final because the dialog listener and the network callbacks below use it
            // after this method returns.
            final int adapterPosition = menuBridge.getAdapterPosition();
           if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) { //侧滑向右移动

               final RoomRemoveDialog mDialog = new RoomRemoveDialog(ManageRoomActivity.this);
               mDialog.setRoomName(mList.get(adapterPosition).getName());
               mDialog.setRemoveListener(new RoomRemoveDialog.RemoveListener() {
                   @Override
                   public void onRemove() {
                       // Closes the swipe menu as soon as the user confirms, before the removal
                       // request starts.
                       menuBridge.closeMenu();
                       DialogUtils.showLoadingDialog(ManageRoomActivity.this);
                       Logger.e("mamagerRoomActivity------mList zise :"+mList.size()+"   | adapterPosition : "
                             +adapterPosition);
                       // The list can change while the dialog is open. For example, with mList of
                       // size 2 and adapterPosition 2 there is no such room, so the loading dialog
                       // is dismissed and no request is sent.
                       if (adapterPosition >= mList.size()) {

                           DialogUtils.dismiss();
                           return;
                       }

                       // Removes the room by the id at the captured position. An err_code of 0
                       // counts as success. Any other value goes to the else branch.
                       Commander.removeItem
                               (
                                       ConstantDef.ITEM_TYPE.ITEM_TYPE_ROOM,
                                       mList.get(adapterPosition).getId(),
                                       new HttpsCmdCallback<Object>() {
                                           @Override
                                           public void onResponse(Object response, int err_code) {
                                               if (err_code == 0) {
                                                   // On success the whole room list is fetched again.
                                                   // Whatever that second call returns, the loading
                                                   // dialog is dismissed and the refresh runs on the UI
                                                   // thread, because views must only be touched there.
                                                   Commander.homeRoomListAll(new HttpsCmdCallback<Integer>() {
                                                       @Override
                                                       public void onResponse(Integer response, final int err_code) {
                                                           DialogUtils.dismiss();
                                                           runOnUiThread(new Runnable() {
                                                               @Override
                                                               public void run() {
                                                                   // The event tells other subscribers the rooms
                                                                   // changed. onResume is called directly to re-run
                                                                   // notifyRoomData, which rebuilds mList from
                                                                   // DataPool.
                                                                   EventBus.getDefault().post(new RoomChangeEvent(true));
                                                                   onResume();
                                                               }
                                                           });
                                                       }
                                                   }, true);

                                               } else {
                                                   // When the removal fails only the loading dialog
                                                   // goes away, and mList and the row stay as they
                                                   // were.
                                                   DialogUtils.dismiss();
                                               }
                                           }
                                       }
                               );
                       }

               });

                // Nothing is removed until the user confirms, which triggers onRemove.
                mDialog.show();
            }
        }
    };


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Wires the title bar and the list. The swipe menu creator and its click listener are set
        // on the list before the adapter.
        setContentView(R.layout.activity_manage_room);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.menu_manage_rooms);

        ImageButton backImgButton = (ImageButton) findViewById(R.id.back_icon);
        TextView save  =(TextView)findViewById(R.id.save);
        // This screen has no save action. Only the back and add buttons respond to clicks.
        save.setVisibility(View.GONE);

        ImageButton addImgButton = (ImageButton) findViewById(R.id.add_icon);
        backImgButton.setOnClickListener(this);

        addImgButton.setVisibility(View.VISIBLE);
        addImgButton.setOnClickListener(this);


        //
        // find views
        //

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.room_item_recycler_view);
        //设置菜单
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        //设置item点击监听
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Using a LinearLayoutManager decides which branch getMovementFlags takes, so rows can be
        // dragged only vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mList is still empty here and is filled by notifyRoomData.
        mAdapter = new RoomItemRecyclerViewAdapter(this, mList);

        // Long-press drag comes from this helper. The swipe menu and delete dialog
        // come from SwipeMenuRecyclerView.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchHelperCallBack1());
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        //用于将拖动关联到相应的RecyclerView。如果一个项目当前被拖动，另一个项目被添加到recyclerview，它将自动无效地拖动。
        // 您可以在持有人旁边提供一个拖动处理程序，并调用开始拖动。如果不指出isLongPressDragEnabled，下面的callback方法中，“返回true“说明可滑动

        mRecyclerView.setAdapter(mAdapter);

        // Inflated with the list as parent so layout params resolve, but not attached (false),
        // because addHeaderView and addFooterView attach them.
        headerView = LayoutInflater.from(this).inflate(R.layout.manageroom_header, mRecyclerView, false);
        View footerView = LayoutInflater.from(this).inflate(R.layout.manageroom_footer, mRecyclerView, false);

        // The header is added unconditionally here, and notifyRoomData later removes it if there
        // are no rooms.
        mRecyclerView.addHeaderView(headerView);
        mRecyclerView.addFooterView(footerView);
        // Both lookups search the footer view, not the activity layout, because these views live
        // inside the footer.
        mDevicesNumber = (TextView) footerView.findViewById(R.id.devices_number);
        RelativeLayout manageDevicesLayout = (RelativeLayout) footerView.findViewById(R.id.manage_devices_layout);
        manageDevicesLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after AddRoomActivity, so newly added
        // rooms appear.
        notifyRoomData();
    }

    @Override
    protected void loadData() {
        // Also refreshes the footer count. For example, 1 gadget shows "1 device", 3 gadgets show
        // "3 devices", and a null or empty gadget array shows no_device_text.
        notifyRoomData();
        int Devicesize = 0;

        if (DataPool.gadgetGetAll() != null) {
            Devicesize = DataPool.gadgetGetAll().length;
        }
        if (Devicesize == 0){
            mDevicesNumber.setText(R.string.no_device_text);
        } else {
            mDevicesNumber.setText(Devicesize +(Devicesize > 1?" devices":" device"));
        }
    }

    private void notifyRoomData(){
        // Clears and refills in place so the adapter keeps the same list. roomGetAll must return a
        // non-null array, because Collections.addAll iterates it.
        mList.clear();
        RoomInfo[] roomList = DataPool.roomGetAll();

        Collections.addAll(mList, roomList);

        mAdapter.notifyDataSetChanged();
        int itemCount = mAdapter.getItemCount();

        // The header count is 0 or 1 here. For example, deleting the last room gives an adapter
        // count of 0 with the header present, so the header is removed. Adding a room later puts
        // it back.
        int headerItemCount = mRecyclerView.getHeaderItemCount();
        // the header is only shown while there are rooms
        if (itemCount == 0 && headerItemCount == 1) {
        mRecyclerView.removeHeaderView(headerView);
        } else if (itemCount > 0 && headerItemCount == 0) {
        mRecyclerView.addHeaderView(headerView);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the back button, the add button and the footer's manage-devices
        // row.
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;

            case R.id.add_icon:
                new UIUtils().gotoActivity(ManageRoomActivity.this, null, AddRoomActivity.class);
                break;

            case R.id.manage_devices_layout:
                Intent manageDevicesIntent = new Intent(ManageRoomActivity.this, EditAllDevicesActivity.class);
                startActivity(manageDevicesIntent);
                break;

            default:
                break;
        }
    }



        //item delete or itemMove代码实现
        class MyItemTouchHelperCallBack1 extends ItemTouchHelper.Callback {

            /**
             * Any row starts dragging on long press. onMove decides which moves are actually
             * applied.
             */
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            /**
             * 2、拖拽，假如设定拖拽方向是上下左右?
             * @param recyclerView
             * @param viewHolder
             * @return
             */
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // This screen uses a LinearLayoutManager, so rows drag only up and down and are
                // not swiped by this helper. onSwiped is empty, so it changes no data.
                int dragFlags = 0;
                int swipeFlags = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is checked first because it is a subclass of
                // LinearLayoutManager. With the order reversed, a grid would get only vertical
                // drag.
                if(layoutManager instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (layoutManager instanceof  LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    swipeFlags = 0;
                }
                return makeMovementFlags(dragFlags, swipeFlags); // 设置是否支持移动
            }

            /**
             * 3、上下移动
             * @param recyclerView
             * @param viewHolder
             * @param targetViewHolder
             * @return
             */
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder) {
                // Adapter positions include the header at 0. With 3 rooms the header is 0, the
                // rooms are 1 to 3 and the footer is 4.
                int currentPosition = viewHolder.getAdapterPosition();
                int target =  targetViewHolder.getAdapterPosition();

                // With 3 rooms, moving upward from position 1 returns true without moving
                // anything. Moving downward from position 3 or higher returns false, so the last
                // room stays above the footer. Positions 0 and 4 are refused. Dragging 2 to 1
                // passes every check, moves the row and swaps mList indices 1 and 0.
                if (currentPosition > target && currentPosition <= 1 ){
                    return  true;
                } else if (currentPosition < target && currentPosition >= mList.size()){
                    return false;
                }  else if (currentPosition == 0 || currentPosition == (recyclerView.getAdapter().getItemCount() -1) ) {
                    Logger.d("headView or FootView can't be move");
                    return false;
                }

                // The view is told about the move first and the backing list is swapped after it,
                // so the drawn order and mList stay in step.
                recyclerView.getAdapter().notifyItemMoved(currentPosition, target);
                Logger.d("onItemMove ------------->currentPosition " + currentPosition + " , targetPostion :" + target + " ,adapter.getItemCount = " + (recyclerView.getAdapter().getItemCount() ));
                //数据集合没有headView 和 footView
                Collections.swap(mList, currentPosition -1,  target -1  );
                return true;
            }

            /**
             * 5、当长按选中item的时候
             * @param viewHolder
             * @param actionState
             */
            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                // Dims the row while it is dragged. The viewHolder is dereferenced only in the
                // drag state, since for the idle state it can be null.
                if(actionState == ItemTouchHelper.ACTION_STATE_DRAG){
                    viewHolder.itemView.setAlpha(0.7f);
                }
            }

            /**
             * 释放选中item数据
             */
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Called when the drag ends. It restores full opacity, then sends the current room
                // order to the server.
                viewHolder.itemView.setAlpha(1.0f);
                // With no rooms there is nothing to send, and mList.get(0) below would fail.
                if (mList.isEmpty()) {
                    return;
                }
                // Ids follow the current mList order. For example, after swapping A and B in [A,
                // B, C], the array sent is [B, A, C].
                String[] roomInfo = new String[mList.size()];
                for (int i = 0; i < mList.size(); i ++) {
                    roomInfo[i] = mList.get(i).getId();
                }

                // The home id comes from the first room. The response is only logged, and the
                // local order is not reverted if the request fails.
                Commander.updateRoomSort(mList.get(0).getHomeId(), roomInfo, new HttpsCmdCallback<RoomInfo[]>() {
                    @Override
                    public void onResponse(RoomInfo[] info, int err_code) {
                        if (info != null) {
                            Log.e("lee sort", "length :" + info.length + "  , info :" + info.toString());
                        }
                    }
                });
            }

        /* 1、滑动类型 -- no using */
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }


}
