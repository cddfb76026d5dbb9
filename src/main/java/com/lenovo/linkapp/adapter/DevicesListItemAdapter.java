/*
 * Shows a mixed list of single devices (GadgetInfo) and device groups (GroupInfo) as cards, and
 * tracks each device's firmware upgrade on its card. bindView works out the online and open state
 * of each item and sets the card colour, alpha, status text, icon and, for class "0x0002" devices,
 * a brightness percentage read from DataPool attributes. Edit mode comes from the EditorState
 * singleton: it swaps the detail arrow for a selection mark, and a card click toggles the
 * selection. Upgrade state is shared through SharedPreferences flags and the gadget map in
 * Constance, so the animation carries over when a card is bound again. Clicks go to an
 * OnDeviceItemOperateListener or open a device plugin through CheckPluginPresenter.
 */
package com.lenovo.linkapp.adapter;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.activity.HomePageActivity;
import com.lenovo.linkapp.camera.CameraUpdateListener;
import com.lenovo.linkapp.helper.EditorState;
import com.lenovo.linkapp.interfaces.CommonPopupWindowCallback;
import com.lenovo.linkapp.item.GadgetUpdateItem;
import com.lenovo.linkapp.presenter.CheckPluginPresenter;
import com.lenovo.linkapp.utils.Constance;
import com.lenovo.linkapp.utils.SharedPreferencesUtils;
import com.lenovo.linkapp.utils.UIConstants;
import com.lenovo.linkapp.utils.UIConstants.CARD_SHOW_ONLINE_STATE;
import com.lenovo.linkapp.utils.UIConstants.CARD_SHOW_OPEN_STATE;
import com.lenovo.linkapp.utils.UIUtility;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.DataPool;
import com.alratec.communication.sdk.GadGetClassType;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GroupInfo;
import com.alratec.communication.utils.Logger;

import java.util.List;

public class DevicesListItemAdapter extends RecyclerView.Adapter<DevicesListItemAdapter.DevicesItemHolder> implements CameraUpdateListener {
    /**
     * The only view type getItemViewType returns, so every row uses the same layout and holder
     * class.
     */
    private static final int TYPE_TURN_NORMAL = 2;
    /**
     * Card alpha for an open, online item; closed or offline cards use the lower value below.
     */
    private static final float ALPHA_ITEM_STATUS_ON = 0.9f;
    private static final float ALPHA_ITEM_STATUS_OFF = 0.7f;
    /**
     * Typed as HomePageActivity because the detail click passes this activity and its root layout
     * to the plugin presenter.
     */
    private HomePageActivity mContext;
    /**
     * Each entry must be a GroupInfo or a GadgetInfo: bindView casts anything that is not a
     * GroupInfo to GadgetInfo, so any other type throws ClassCastException. The caller's list is
     * kept by reference, so changes to it must be followed by a notify call.
     */
    private List<Object> mDevicesList;
    private OnDeviceItemOperateListener operateListener;

    private String strStatusOn;
    private String strStatusOff;
    private String strOffLine;
    private int intStatusColorOn;
    private int intStatusColorOff;
    private int intValueColor;
    private int intCardEnableColor;
    private int intCardDisableColor;
    private CheckPluginPresenter checkPluginPresenter;
    /**
     * Passed into each CheckPluginPresenter built on a detail click; removeListener sets it to
     * null.
     */
    private CommonPopupWindowCallback commonPopupWindowCallback;

    public void setCommonPopupWindowCallback(CommonPopupWindowCallback commonPopupWindowCallback) {
        this.commonPopupWindowCallback = commonPopupWindowCallback;
    }

    public DevicesListItemAdapter(Context context, List<Object> devicesList) {
        // The context must be a HomePageActivity, or the cast throws ClassCastException. The
        // detail click later relies on it through getRootLayout().
        this.mContext = (HomePageActivity) context;
        mDevicesList = devicesList;
        // Strings and colours are resolved once here, so bindView does not look them up for every
        // row.
        strStatusOn = mContext.getResources().getString(R.string.device_status_on);
        strStatusOff = mContext.getResources().getString(R.string.device_status_off);
        strOffLine = mContext.getResources().getString(R.string.device_off_line);
        intStatusColorOn = mContext.getResources().getColor(R.color.devices_item_status_text_on_color);
        intStatusColorOff = mContext.getResources().getColor(R.color.devices_item_status_text_off_color);
        intValueColor = mContext.getResources().getColor(R.color.devices_item_property_text_color);
        intCardEnableColor = mContext.getResources().getColor(R.color.devices_item_bg_color_normal);
        intCardDisableColor = mContext.getResources().getColor(R.color.devices_item_bg_color_disable);
    }


    public void setOperateListener(OnDeviceItemOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    public DevicesItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_exist_device_list, parent, false);
        return new DevicesItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(DevicesItemHolder devicesItemHolder, int i) {
        // The position argument is not used; bindView reads the holder's layout position instead.
        bindView(devicesItemHolder);
    }

    @Override
    public int getItemCount() {
        return mDevicesList.size();
    }


    /**
     * Rebuilds the whole card for the current position: state styling, icon, brightness, edit-mode
     * views, name, upgrade animation and click listeners. Every branch sets each view it controls,
     * so a recycled holder keeps nothing from its previous item, with one exception: the
     * brightness text, which is only replaced when the attribute is found.
     */
    private void bindView(final DevicesItemHolder devicesItemHolder) {
        // Read once per bind. The detail click listener below uses this captured value, not the
        // edit state at click time.
        final boolean isEdit = EditorState.newInstance().isEditState();
        final int position = devicesItemHolder.getLayoutPosition();
        final GadgetInfo device;
        final GroupInfo group;
        Object item = mDevicesList.get(position);
        final CARD_SHOW_ONLINE_STATE onlineState = UIConstants.getOnlineState(item);
        GadgetType type = null;
        int typeId = 0;
        final boolean isGroup = item instanceof GroupInfo;
        if (isGroup) {
            group = (GroupInfo) item;
            device = null;
            // A group takes its type id from its first gadget. A null or empty group leaves typeId
            // at 0. An id that is not a decimal number throws NumberFormatException.
            List<GadgetInfo> gadgetInfos=DataPool.gadgetsByGroupId(group.getGroupId());
            if(gadgetInfos!=null&&gadgetInfos.size()!=0)
            typeId = Integer.parseInt(gadgetInfos.get(0).getGadgetTypeID());
        } else {
            device = (GadgetInfo) item;
            group = null;
            type = DataPool.gadgetTypeById(device.getGadgetTypeID());
            // The type lookup and this parse both use the same id string; a non-decimal id throws
            // here.
            typeId = Integer.parseInt(device.getGadgetTypeID());
            // With an unknown type, the card is still bound, but without a brightness value.
            if (type == null) {
                Logger.d("macy7-n->gadgetType null");
            }
            Logger.d("macy7-n->" + type);
        }
        if (onlineState == CARD_SHOW_ONLINE_STATE.ONLINE) {  //on-line
            // Decides the background, alpha, status text and, for single devices, the icon; group
            // icons use the group-level state below.
            final boolean isOpen = (UIConstants.getOpenState(item) == CARD_SHOW_OPEN_STATE.OPEN);

            //设置背景
            devicesItemHolder.mCVRoot.setCardBackgroundColor(isOpen ? intCardEnableColor : intCardDisableColor);
            devicesItemHolder.mCVRoot.setAlpha(isOpen ? ALPHA_ITEM_STATUS_ON : ALPHA_ITEM_STATUS_OFF);
            //设置设备状态名称
            if (isOpen) {
                devicesItemHolder.mTvStatus.setText(strStatusOn);
                devicesItemHolder.mTvStatus.setTextColor(intStatusColorOn);
            } else {
                devicesItemHolder.mTvStatus.setText(strStatusOff);
                devicesItemHolder.mTvStatus.setTextColor(intStatusColorOff);
            }


            // The null check keeps type non-null here, because groups and unknown types leave it null.
            if ((!isGroup && type != null && TextUtils.equals(type.getClassIds(), "0x0002"))) {  //亮度
                if (isOpen) {
                    devicesItemHolder.mTvProperty.setVisibility(View.VISIBLE);
                    devicesItemHolder.mTvProperty.setTextColor(intValueColor);

                    // The attribute id is the class id with a suffix appended, for example
                    // "0x0002" + "000b" gives "0x0002000b".
                    String attrId = type.getClassIds() + "000b";
                    String[] isLightType = DataPool.gadgetAttrValueBy2Id(device.getId(), attrId);
                    // When this attribute has a first value other than "1", brightness is read as
                    // hex from attribute ...0004. When the attribute is missing, empty or "1",
                    // brightness is read as plain text from ...0005.
                    if (isLightType != null && isLightType.length > 0 && !isLightType[0].equals("1")) {
                        String moduleType = isLightType[0];
                        Logger.e("bulb attribute light  attr = " + moduleType);
                        String brightAttrId = type.getClassIds() + "0004";
                        String[] attStrs1 = DataPool.gadgetAttrValueBy2Id(device.getId(), brightAttrId);
                        if (attStrs1 != null && attStrs1.length != 0) {
                            Logger.e("bulb  attAttrs--->" + attStrs1[0]);
                            // Only the last two characters are parsed, as hex. For example "...64"
                            // gives 0x64 = 100, shown as "100%". A value shorter than two
                            // characters throws StringIndexOutOfBoundsException, and non-hex
                            // characters throw NumberFormatException.
                            String ligthValue = attStrs1[0].substring(attStrs1[0].length() - 2);
                            Logger.e("bulb ligthValue --->" + ligthValue + "    |    " + Integer.parseInt(ligthValue, 16));
                            devicesItemHolder.mTvProperty.setText(Integer.parseInt(ligthValue, 16) + "%");
                        }
                    } else {
                        String brightAttrId = type.getClassIds() + "0005";
                        String[] attStrs2 = DataPool.gadgetAttrValueBy2Id(device.getId(), brightAttrId);
                        if (attStrs2 != null && attStrs2.length != 0) {
                            // Shown as stored, with "%" appended. When the attribute is absent,
                            // setText is skipped and the view keeps its previous text.
                            devicesItemHolder.mTvProperty.setText(attStrs2[0] + "%");
                        }
                    }

                } else {
                    devicesItemHolder.mTvProperty.setVisibility(View.INVISIBLE);
                }
            } else {
                devicesItemHolder.mTvProperty.setVisibility(View.INVISIBLE);
            }
            if (isGroup) {    //群组
                // Stays -1 when openState matches none of the three cases.
                int resID = -1;
                // The icon follows the group's own open state, which can be PART_OPEN even while
                // the card background follows the item's two-way open state.
                CARD_SHOW_OPEN_STATE openState = UIConstants.getGroupOpenState(group.getGroupId());
                switch (openState) {
                    case OPEN:
                        resID = UIConstants.getGroupOnIcon(typeId);
                        break;
                    case CLOSE:
                        resID = UIConstants.getGroupOffIcon(typeId);
                        break;
                    case PART_OPEN:
                        resID = UIConstants.getGroupPartOnIcon(typeId);
                        break;
                }
                devicesItemHolder.mIvIcon.setBackgroundResource(resID);
            } else {  //设备
                devicesItemHolder.mIvIcon.setBackgroundResource(isOpen ? UIConstants.getDevicesOnIcon(typeId) : UIConstants.getDevicesOffIcon(typeId));

            }

        } else { //off-line
            devicesItemHolder.mCVRoot.setCardBackgroundColor(intCardDisableColor);
            devicesItemHolder.mCVRoot.setAlpha(ALPHA_ITEM_STATUS_OFF);

            devicesItemHolder.mTvStatus.setText(strOffLine);
            devicesItemHolder.mTvStatus.setTextColor(intStatusColorOff);
            devicesItemHolder.mTvProperty.setVisibility(View.INVISIBLE);
            if (isGroup) {
                // Even when the item itself reports offline, a group whose group-level state is
                // not OFFLINE is shown with the "on" status text and the partly-on icon,
                // overriding the offline text set just above.
                CARD_SHOW_ONLINE_STATE onoffState = UIConstants.getGroupOnlineState(group.getGroupId());
                if (onoffState == CARD_SHOW_ONLINE_STATE.OFFLINE) {
                    devicesItemHolder.mIvIcon.setBackgroundResource(UIConstants.getGroupOffIcon(typeId));
                } else {
                    devicesItemHolder.mTvStatus.setText(strStatusOn);
                    devicesItemHolder.mTvStatus.setTextColor(intStatusColorOn);
                    devicesItemHolder.mIvIcon.setBackgroundResource(UIConstants.getGroupPartOnIcon(typeId));
                }
            } else {
                devicesItemHolder.mIvIcon.setBackgroundResource(UIConstants.getDevicesOffIcon(typeId));
            }
        }

        //详情
        devicesItemHolder.mIvDetail.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        //选中状态
        devicesItemHolder.mIvSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (isEdit) {
            // The selection mark is only refreshed in edit mode, because it is hidden otherwise.
            setCheckStatus(devicesItemHolder);
        }



        //分组名，设备名
        if (isGroup) {
            devicesItemHolder.mTvName.setText(group.getGroupName());
            devicesItemHolder.mIvShared.setVisibility(View.GONE);
        } else {
            Logger.e("device info--------------_>"+device.getName());
            devicesItemHolder.mTvName.setText(device.getName());
            // The shared badge shows when getMember() is "0"; a null member throws
            // NullPointerException.
            devicesItemHolder.mIvShared.setVisibility(device.getMember().equals("0") ? View.VISIBLE : View.GONE);
        }


        //指定设备id升级属性处理
        boolean isHaveNewVersion = SharedPreferencesUtils.get(mContext, "isHaveNewVersion", false);
        if (isGroup) {
            //分组不处理升级
            stopUpdateOTA(devicesItemHolder, null);
        } else if (isHaveNewVersion) {
            if(SharedPreferencesUtils.get(mContext, "isHaveNewVersion" + device.getId(), false)){
                String[] attAttrs = DataPool.gadgetAttrValueBy2Id(device.getId(), "0x1000000a");
                if(attAttrs==null||attAttrs.length==0){
                    Logger.d("update--5-->null or [] " + device.getId());
                    stopUpdateOTA(devicesItemHolder, null);
                }else {
                    Logger.d("update--1-->" + Constance.getGadgetUpdateMap().toString());
                    // A device already in the map is mid-upgrade from an earlier bind; it either
                    // continues or is wound down here.
                    if (Constance.getGadgetUpdateMap().containsKey(device.getId())) {
                        Logger.d("update--2-->" + attAttrs[0] + " " +device.getId());
                        GadgetUpdateItem gadgetUpdateItem = Constance.getGadgetUpdateMap().get(device.getId());
                        if(TextUtils.equals(attAttrs[0],"1")){
                            //继续升级
                            if(gadgetUpdateItem.isTimeOut()) {
                                gadgetUpdateItem.setTimeOut();
                                SharedPreferencesUtils.put(mContext, "isHaveNewVersion" + device.getId(), false);
                                stopUpdateOTA(devicesItemHolder, gadgetUpdateItem);
                                Constance.getGadgetUpdateMap().remove(device.getId());
                            }else {
                                startUpdateOTA(devicesItemHolder, gadgetUpdateItem);
                            }

                        }else{
                            // Any value other than "1" ends the upgrade: the flag is cleared, the
                            // animation is stopped, the item's timer is cancelled, and the entry
                            // is dropped.
                            Logger.d("update--3-->" + attAttrs[0]);
                            SharedPreferencesUtils.put(mContext, "isHaveNewVersion" + device.getId(), false);
                            stopUpdateOTA(devicesItemHolder, gadgetUpdateItem);
                            if(TextUtils.equals(attAttrs[0],"2")){
                            }else if(TextUtils.equals(attAttrs[0],"0")){
                            }
                            CountDownTimer timer = gadgetUpdateItem.getTimer();
                            if(timer!=null){
                                timer.cancel();
                                gadgetUpdateItem.setTimer(null);
                            }
                            Constance.getGadgetUpdateMap().remove(device.getId());
                        }
                    }else{
                        Logger.d("update--4-->" + attAttrs[0] +" " +device.getId());
                        if(TextUtils.equals(attAttrs[0],"1")){
                            //开始升级
                            GadgetUpdateItem gadgetUpdateItem = new GadgetUpdateItem(mContext);
                            gadgetUpdateItem.setGadgetId(device.getId());
                            gadgetUpdateItem.setIndex(position);
                            gadgetUpdateItem.setUpdate(true);
                            gadgetUpdateItem.createTimer();
                            gadgetUpdateItem.setAnimator(AnimatorInflater.loadAnimator(mContext, R.animator.ota_loading));
                            Constance.getGadgetUpdateMap().put(device.getId(), gadgetUpdateItem);
                            startUpdateOTA(devicesItemHolder, gadgetUpdateItem);
                          UIUtility.showToast(mContext.getString(R.string.device_updating), 3000);
                        }else {
                            stopUpdateOTA(devicesItemHolder, null);
                        }
                    }
                }

            }else {
                stopUpdateOTA(devicesItemHolder, null);
            }

        } else {
            // With no global new-version flag, each bound device's own flag is reset to false as
            // well.
            SharedPreferencesUtils.put(mContext, "isHaveNewVersion" + device.getId(), false);;
            stopUpdateOTA(devicesItemHolder, null);
        }
        // Listeners are attached again on every bind and read getLayoutPosition at click time, so
        // they follow the holder even after items move.
        devicesItemHolder.mCVRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a click toggles this position in the selection and redraws the
                // mark. The listener is notified in both modes.
                if (EditorState.newInstance().isEditState()) {
                    if (EditorState.newInstance().containItem(devicesItemHolder.getLayoutPosition())) {
                        EditorState.newInstance().removeSelectItem(devicesItemHolder.getLayoutPosition());
                    } else {
                        EditorState.newInstance().addSelectItem(devicesItemHolder.getLayoutPosition());
                    }
                    setCheckStatus(devicesItemHolder);
                }

                if (operateListener != null) {
                    operateListener.onItemClick(devicesItemHolder.getLayoutPosition());
                }
            }
        });
        devicesItemHolder.mCVRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (operateListener != null) {
                    operateListener.onItemLongClick(devicesItemHolder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
        devicesItemHolder.mIvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses isEdit as captured at bind time.
                if (isEdit) {
                    if (operateListener != null) {
                        operateListener.onDetailClick(devicesItemHolder.getLayoutPosition());
                    }
                } else {
                    // Outside edit mode, a detail click on a group does nothing, because device is
                    // null for groups.
                    if (device != null) {
                        String pluginEntry = GadGetClassType.getDeviceStringClassByGadgetId(device.getId());
                        // Without a plugin entry for the device, no presenter is built.
                        if (pluginEntry == null || pluginEntry.length() == 0) {
                            return;
                        }
                        // A new presenter is built for each click and replaces the one in the
                        // field.
                        checkPluginPresenter = new CheckPluginPresenter.Builder()
                                .setActivity(mContext)
                                .setHookView(mContext.getRootLayout())
                                .setTagFunction("detail")
                                .setCommonPopupWindowCallback(commonPopupWindowCallback)
                                .build();
                        // The third argument is a preference stored under pluginEntry + "_" + the
                        // gadget type id, with "0" used when it is absent.
                        checkPluginPresenter.pluginDownLoad(pluginEntry, device,(String)SharedPreferencesUtils.getParam(mContext,pluginEntry+"_"+device.getGadgetTypeID(),"0"));
                    }

                }
            }
        });

    }

    //开始升级
    private void startUpdateOTA(DevicesItemHolder devicesItemHolder, GadgetUpdateItem gadgetUpdateItem) {
        //禁用详情点击
        devicesItemHolder.mIvDetail.setEnabled(false);
        //开始动画
        devicesItemHolder.mOtaUpdateAnimationView.clearAnimation();
        // The detail arrow is disabled and any old animation cleared even when there is no item or
        // animator; the overlay card only appears once an animator exists.
        if(gadgetUpdateItem ==null){
            return;
        }
        Animator animator = gadgetUpdateItem.getAnimator();
        if(animator ==null){
            return;
        }
        // The target is set again on each call because a recycled holder can show a different
        // device.
        animator.setTarget(devicesItemHolder.mOtaUpdateAnimationView);
        //显示lottie view
        devicesItemHolder.mLottieCardView.setVisibility(View.VISIBLE);
        animator.start();

    }

    /**
     * Always re-enables the detail arrow and hides the overlay; the item's animator is cancelled
     * and cleaned only when an item is passed in.
     */
    private void stopUpdateOTA(DevicesItemHolder devicesItemHolder, GadgetUpdateItem gadgetUpdateItem) {
        //停止动画
        if(gadgetUpdateItem!=null){
            Animator animator = gadgetUpdateItem.getAnimator();
            if(animator!=null){
                animator.cancel();
                gadgetUpdateItem.cleanAnimator();
            }
        }
       //启用详情点击
        devicesItemHolder.mIvDetail.setEnabled(true);
        devicesItemHolder.mOtaUpdateAnimationView.clearAnimation();
        //不显示lottie view
        devicesItemHolder.mLottieCardView.setVisibility(View.GONE);

    }

    private void setCheckStatus(DevicesItemHolder devicesItemHolder) {
        // Selection is stored by layout position, so the mark reflects whatever item sits at this
        // position now.
        int checkedResId = EditorState.newInstance().getSelectedList().contains(devicesItemHolder.getLayoutPosition()) ? R.drawable.check_blue : R.drawable.not_check;
        Drawable checkedDrawable = mContext.getResources().getDrawable(checkedResId);
        devicesItemHolder.mIvSelect.setImageDrawable(checkedDrawable);
    }

    /**
     * After this, clicks skip the listener calls, and detail clicks build presenters with a null
     * popup callback.
     */
    public void removeListener() {
        operateListener = null;
        commonPopupWindowCallback=null;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TURN_NORMAL;
    }

    @Override
    public void onProgressing(float progress, String version) {
    }

    /**
     * Looks up every child view once when the holder is created; bindView only reads these fields.
     */
    static class DevicesItemHolder extends RecyclerView.ViewHolder {
        CardView mCVRoot;
        CardView mLottieCardView;
        TextView mTvStatus;
        ImageView mIvDetail;
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvProperty;
        ImageView mIvShared;
        ImageView mIvSelect;
        ImageView mOtaUpdateAnimationView;

        DevicesItemHolder(View itemView) {
            super(itemView);
            mCVRoot = (CardView) itemView.findViewById(R.id.cv_root);
            mLottieCardView = (CardView) itemView.findViewById(R.id.lottie_CardView);
            mOtaUpdateAnimationView = (ImageView) itemView.findViewById(R.id.otaUpdateView);
            mTvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mIvDetail = (ImageView) itemView.findViewById(R.id.iv_detail);
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
            mTvName = (TextView) itemView.findViewById(R.id.tv_device_name);
            mTvProperty = (TextView) itemView.findViewById(R.id.tv_property_value);
            mIvShared = (ImageView) itemView.findViewById(R.id.iv_share);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * Each callback receives the holder's layout position at the moment of the click.
     */
    public interface OnDeviceItemOperateListener {

        void onDetailClick(int currentPosition);

        void onItemClick(int currentPosition);

        void onItemLongClick(int currentPosition);
    }

}
