/*
 * Bottom-sheet dialog for choosing the room that the selected devices move into. On construction
 * it inflates the layout, lists every room from DataPool with one trailing add-room row, and
 * decides whether OK starts enabled. mCurrentRoomId and mTargetRoomId are shared by the dialog and
 * its adapter. Tapping a room sets the target, updates OK and moves the check mark, and OK hands
 * the target to MoveListener.onMove. The add-room row instead dismisses the dialog and calls
 * onAddRoomClick.
 */
package com.lenovo.linkapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.utils.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class RoomPickerDialog extends AppCompatDialog {

    /**
     * Sentinel values. While mCurrentRoomId or mTargetRoomId still holds one of them, setAdapter
     * leaves OK disabled.
     */
    private final String TARGET_ROOM_ID = "mTargetRoomId";
    private final String CURRENT_ROOM_ID = "mCurrentRoomId";

    private RecyclerView mRecyclerView;
    private String mCurrentRoomId;
    /**
     * Starts as the sentinel, meaning no target yet; it is replaced by a preselection in
     * setAdapter or by a tap on a room row.
     */
    private String mTargetRoomId = TARGET_ROOM_ID;
    private RoomItemRecyclerViewAdapter mAdapter;
    private TextView tvTitle;
    private int devicesCont;
    private MoveListener movelistener;
    private TextView tvOk;
    private AppCompatDialog dialog;

    public RoomPickerDialog(@NonNull Context context, int themeResId, String roomId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_move_layout, null, false);
        setContentView(view);
        mCurrentRoomId = roomId;
        initView(view);
        // setAdapter must run after initView, which assigns the mRecyclerView and tvOk it uses.
        setAdapter();
        dialog = this;
    }

    public RoomPickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_move_layout, null, false);
        setContentView(view);
        // Without a room id the current room stays the sentinel, so OK starts disabled whatever is
        // preselected and is enabled only later, by a tap.
        mCurrentRoomId = CURRENT_ROOM_ID;
        mTargetRoomId = TARGET_ROOM_ID;
        initView(view);
        setAdapter();
        dialog = this;
    }

    public void setMoveListener(MoveListener movelistener) {
        this.movelistener = movelistener;
    }

    /**
     * Replaces the title set in initView. The singular string is used only for exactly one device,
     * and the count is formatted with the default locale's NumberFormat, so 1200 shows as "1,200"
     * in an English locale.
     */
    public void setDevicesCont(int devicesCont) {
        this.devicesCont = devicesCont;
        if (devicesCont == 1) {
            tvTitle.setText(tvTitle.getResources().getString(R.string.move_one_dialog_title, NumberFormat.getInstance().format(devicesCont) + ""));
        } else {
            tvTitle.setText(tvTitle.getResources().getString(R.string.move_dialog_title, NumberFormat.getInstance().format(devicesCont) + ""));
        }
    }

    /**
     * Copies every room from DataPool.roomGetAll into the adapter's list and adds the tail row. If
     * all selected devices share one room, that room becomes the preselected target. With current
     * room r1, devices all in r1 preselect r1 and OK stays disabled, while devices all in r2
     * preselect r2 and enable OK.
     */
    private void setAdapter() {
        ArrayList<RoomInfo> roomJsons = new ArrayList<>();
        RoomInfo[] arr = DataPool.roomGetAll();
        for (RoomInfo roomInfo : arr) {
            roomJsons.add(roomInfo);
        }

        mAdapter = new RoomItemRecyclerViewAdapter(getContext(), roomJsons);
        // insertTail is called before the adapter is attached, so the add-room row is already part
        // of the first layout.
        mAdapter.insertTail();
        mRecyclerView.setAdapter(mAdapter);
        // Preselection is tried only when at least one room exists and the first entry is
        // non-null.
        if (!roomJsons.isEmpty() && null != roomJsons.get(0)) {
            if (isGadgetSameRoom()) {
                mTargetRoomId = getSameRoomId();
            }
        }

        // OK is only enabled when a current room is known and a target is preselected that differs from it
        if (TextUtils.equals(mCurrentRoomId, CURRENT_ROOM_ID)
                || TextUtils.equals(mTargetRoomId, TARGET_ROOM_ID)
                || TextUtils.equals(mCurrentRoomId, mTargetRoomId)
                || roomJsons.isEmpty()) {
            // Disabling stops the clicks, and the 0.4 alpha shows the disabled state.
            tvOk.setEnabled(false);
            tvOk.setAlpha(0.4f);
        } else {
            tvOk.setEnabled(true);
            tvOk.setAlpha(1f);
        }
    }

    /**
     * Sets up the vertical room list with its divider, the title and the OK handler; the
     * constructors call it before setAdapter.
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.room_picker_item_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = view.getResources().getDrawable(R.drawable.devices_item_divider);

        Logger.d("RoomPickerDialog  initView: intrinsicHeight:: " + drawable.getIntrinsicHeight() + "   intrinsicWidth:: " + drawable.getIntrinsicWidth());
        mDividerItemDecoration.setDrawable(drawable);
        if (drawable != null) {
            mRecyclerView.addItemDecoration(mDividerItemDecoration);
        }

        tvTitle = view.findViewById(R.id.tvTitle);
        // At construction devicesCont is still 0, so the plural title with 0 appears here until
        // setDevicesCont replaces it.
        if (devicesCont == 1) {
            tvTitle.setText(view.getResources().getText(R.string.move_one_dialog_title, "" + devicesCont));
        } else {
            tvTitle.setText(view.getResources().getText(R.string.move_dialog_title, "" + devicesCont));
        }

        tvOk = view.findViewById(R.id.tvOk);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current target id, then closes the dialog whether or not a listener is
                // set.
                if (movelistener != null) {
                    movelistener.onMove(mTargetRoomId);
                }
                dismiss();
            }
        });
    }

    /**
     * Docks the window at the bottom with full width, no decor padding and the bottom animation. A
     * call made while the dialog is already showing only reapplies these window settings.
     */
    public void showPicker() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        if (!this.isShowing()) {
            this.show();
        }
    }

    /**
     * Both row kinds use the same item layout and differ only in how they are bound. getItemCount
     * keeps one position past the rooms for the add-room row.
     */
    class RoomItemRecyclerViewAdapter extends RecyclerView.Adapter {
        private final static int TYPE_NORMAL = 1;
        private final static int TYPE_TAIL = 2;
        private boolean hasTail = false;
        private Context mContext;
        private ArrayList<RoomInfo> mList;
        /**
         * Keeps the holder bound most recently; initRoomItemState styles that holder.
         */
        private RoomViewHolder mHolder;

        public RoomItemRecyclerViewAdapter(Context context, ArrayList<RoomInfo> list) {
            this.mContext = context;
            this.mList = list;
        }

        public void insertTail() {
            // The guard keeps a second call from notifying another insertion.
            if (!hasTail) {
                hasTail = true;
                notifyItemInserted(getItemCount());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With 3 rooms, getItemCount is 4 and position 3 is the add-room row.
            if (hasTail && position == getItemCount() - 1) {
                return TYPE_TAIL;
            } else {
                return TYPE_NORMAL;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_room_picker_item_layout, parent, false);
            return new RoomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RoomViewHolder roomHolder = (RoomViewHolder) holder;
            mHolder = roomHolder;
            int itemType = getItemViewType(position);
            // The tail row hides the device count and check mark and shows the add label and icon.
            // The early return keeps the room binding below from running at this position, where
            // mList.get would be out of range.
            if (itemType == TYPE_TAIL) {
                roomHolder.mRoomNumber.setVisibility(View.GONE);
                roomHolder.mChooseView.setVisibility(View.INVISIBLE);
                roomHolder.mRoomName.setText(roomHolder.mRoomName.getResources().getString(R.string.dialog_move_add_device_title));
                roomHolder.mRoomIcon.setImageResource(R.drawable.icon_user_add);
                roomHolder.mRLItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != movelistener) {
                            // The dialog is dismissed before the listener is called. With no
                            // listener set, a tap does nothing and the dialog stays open.
                            dialog.dismiss();
                            movelistener.onAddRoomClick();
                        }
                    }
                });
                return;
            }

            final RoomInfo room = mList.get(position);
            roomHolder.mRoomName.setText(room.getName());
            // The device count is read from DataPool on every bind: the plural text for more than
            // one device, the singular text for exactly one, and the no-device text for zero.
            int devicesNumber = DataPool.gadgetsByRoomId(room.getId()).length;
            if (devicesNumber > 1) {
                roomHolder.mRoomNumber.setText(roomHolder.mRoomNumber.getResources().getString(R.string.move_dialog_item_text_devices_num, NumberFormat.getInstance().format(devicesNumber) + ""));
            } else if (devicesNumber == 1) {
                roomHolder.mRoomNumber.setText(roomHolder.mRoomNumber.getResources().getString(R.string.move_dialog_item_text_device_num, NumberFormat.getInstance().format(devicesNumber) + ""));
            } else if (devicesNumber == 0) {
                roomHolder.mRoomNumber.setText(roomHolder.mRoomNumber.getResources().getString(R.string.no_device_text));
            }
            // The room's icon is a decimal string indexing RoomIconDialog.ICONS, so "3" selects
            // index 3. A null or non-numeric value leaves index 0.
            int iconIndex = 0;
            try {
                iconIndex = Integer.parseInt(room.getIcon());
            } catch (Exception e) {
                // unparsable icon falls back to the first icon
            }
            roomHolder.mRoomIcon.setImageResource(RoomIconDialog.ICONS.get(iconIndex));

            roomHolder.mRLItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped room becomes the target. OK is disabled when the target is the
                    // current room, or when it is the room that all selected devices already
                    // share; for example, with devices all in r2, tapping r2 disables it.
                    // notifyDataSetChanged then moves the check mark.
                    mTargetRoomId = room.getId();
                    if (TextUtils.equals(mCurrentRoomId, mTargetRoomId)
                            || (isGadgetSameRoom() && TextUtils.equals(mTargetRoomId, getSameRoomId()))) {
                        tvOk.setEnabled(false);
                        tvOk.setAlpha(0.4f);
                    } else {
                        tvOk.setEnabled(true);
                        tvOk.setAlpha(1f);
                    }
                    notifyDataSetChanged();
                }
            });

            // Only the row whose id matches the target shows the check mark; all rows are rebound
            // after each tap.
            if (TextUtils.equals(room.getId(), mTargetRoomId)) {
                roomHolder.mChooseView.setVisibility(View.VISIBLE);
            } else {
                roomHolder.mChooseView.setVisibility(View.INVISIBLE);
            }
            Logger.d("room.getId() : " + room.getId() + "mCurrentRoomId : " + mCurrentRoomId);
        }

        @Override
        public int getItemCount() {
            return mList.size() + 1;
        }

        /**
         * Greys out and disables the most recently bound row when the two ids are equal, and
         * restores it otherwise.
         */
        private void initRoomItemState(String mOldId, String mNewId) {
            if (TextUtils.equals(mOldId, mNewId)) {
                mHolder.mRLItemView.setAlpha(0.4f);
                mHolder.mRLItemView.setEnabled(false);
            } else {
                mHolder.mRLItemView.setAlpha(1f);
                mHolder.mRLItemView.setEnabled(true);
            }
        }

        class RoomViewHolder extends RecyclerView.ViewHolder {

            ImageView mRoomIcon;
            TextView mRoomName;
            TextView mRoomNumber;
            RelativeLayout mRLItemView;
            ImageView mChooseView;

            public RoomViewHolder(View itemView) {
                super(itemView);
                mRLItemView = (RelativeLayout) itemView.findViewById(R.id.my_rooms_layout);
                mRoomIcon = (ImageView) itemView.findViewById(R.id.manage_room_ic);
                mChooseView = itemView.findViewById(R.id.choose_view);
                mRoomName = (TextView) itemView.findViewById(R.id.manage_room_name);
                mRoomNumber = (TextView) itemView.findViewById(R.id.manage_room_number);
            }
        }
    }

    public interface MoveListener {
        void onMove(String targetRoomId);

        void onAddRoomClick();
    }

    /**
     * Reads the shared device selection from EditorState. It returns true only when the list is
     * non-empty, every entry has the same room id, and that id is non-empty and differs from the
     * user's own id from DataPool. For example, ["r2","r2"] gives true and ["r2","r3"] gives
     * false.
     */
    private boolean isGadgetSameRoom() {
        List<GadgetInfo> gadgetInfoList = EditorState.newInstance().getmSelectedGadgetInfoList();
        if (gadgetInfoList.isEmpty()) {
            return false;
        }
        int size = gadgetInfoList.size();
        String roomId;

        roomId = gadgetInfoList.get(0).getRoomID();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.equals(roomId, gadgetInfoList.get(i).getRoomID())) {
                return false;
            }
        }
        return !TextUtils.isEmpty(roomId) && !TextUtils.equals(roomId, DataPool.getMyUserInfo().getUserId());
    }

    /**
     * Returns the first selected device's room id, or "" when nothing is selected. Both callers
     * check isGadgetSameRoom first, so there it is the room shared by all selected devices.
     */
    private String getSameRoomId() {
        List<GadgetInfo> gadgetInfoList = EditorState.newInstance().getmSelectedGadgetInfoList();
        if (gadgetInfoList.isEmpty()) {
            return "";
        }

        return gadgetInfoList.get(0).getRoomID();
    }
}
