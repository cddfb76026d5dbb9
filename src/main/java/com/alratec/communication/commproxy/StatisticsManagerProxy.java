/*
 * Sends statistics events to the server as hand-built JSON over the websocket, gated by a boolean
 * switch that is kept in shared preferences. initialize loads the stored switch,
 * setUpdateSwitchFlag updates both the field and storage, and getUpdateSwitchFlag re-reads
 * storage. updateStatisticsInfo returns 0 without sending while the switch is off. Otherwise it
 * builds a message whose request holds the user id, an optional gadget id and a one-element
 * context array, and sends it.
 */
package com.alratec.communication.commproxy;

import com.alratec.communication.engine.CommunicationEngine;
import com.alratec.communication.sdk.message.thirdparty.Parameters;
import com.alratec.communication.utils.Class2String;
import com.alratec.communication.utils.Logger;
import com.alratec.communication.utils.SharedPreferencesUtil;

/**
 * 活跃Proxy
 */
public class StatisticsManagerProxy extends CommProxyBase {
    /**
     * Preference key under which the switch is saved and read back.
     */
    private static final String SWITCH_FLAG = "switchFlag";

    /**
     * Stays true until initialize or getUpdateSwitchFlag finds a stored value, so events are sent
     * before any setting exists.
     */
    private boolean switchFlag = true; // 默认上报统计信息

    protected StatisticsManagerProxy() {}

    @Override
    protected String getProxyName() {
        return StatisticsManagerProxy.class.getName();
    }

    @Override
    protected boolean initialize() {
        Object object = SharedPreferencesUtil.readObject(CommunicationEngine.getInstance().getContext(), SWITCH_FLAG);
        // Only a stored Boolean replaces the default; a missing or other-typed value leaves the
        // field as it is, and initialization still reports success.
        if (null != object && object instanceof Boolean) {
            switchFlag = (Boolean) SharedPreferencesUtil.readObject(CommunicationEngine.getInstance().getContext(), SWITCH_FLAG);

        }
        return true;
    }

    /**
     * 调用updateDeviceStatisticsLog
     * @param action 一级分类
     * @param value 为空时上报"1"
     * @param category
     * @param label
     * @return
     */
    public int updateStatisticsInfo(String action, String value, String category, String label, Parameters.StatisticsPair statisticsPair){
        // With the switch off, nothing is built or sent and 0 is returned.
        if (!switchFlag) {
            return 0;
        }
            // Each event gets a new sequence id, which goes into the outer header.
            String sequenceId =  Class2String.makeSequence();
            String payload = createUpdateLocationInfo(sequenceId, action, value, category, label, statisticsPair);
            return sendWebSocketMessage(payload, null, false);
    }

    /**
     * 获取开关状态
     * @return
     */
    public boolean getUpdateSwitchFlag(){
        // Reads storage on every call, so the field follows the persisted value; when nothing is
        // stored the in-memory value is returned unchanged.
        Object object = SharedPreferencesUtil.readObject(CommunicationEngine.getInstance().getContext(), SWITCH_FLAG);
        if (object != null ){
            switchFlag = (Boolean) SharedPreferencesUtil.readObject(CommunicationEngine.getInstance().getContext(), SWITCH_FLAG);
        }
        return switchFlag;
    }

    /**
     * 设置开关状态
     * @param flag
     */
    public void setUpdateSwitchFlag(boolean flag){
        // The field is set first so later updateStatisticsInfo calls see it at once, and the value
        // is saved so the next initialize restores it.
        switchFlag = flag;
        SharedPreferencesUtil.saveObject(CommunicationEngine.getInstance().getContext(), SWITCH_FLAG, flag);
    }

    /**
     * Every field is appended with a "," separator, so each nested object ends with a stray comma
     * that is trimmed before its closing brace; nested objects are added last with an empty
     * separator.
     */
    private String createUpdateLocationInfo(String seq, String action, String value, String category,
                    String label, Parameters.StatisticsPair statisticsPair){
        String message = "{";

        message += Class2String.makeJsonString("msg_type", "update_device_log", ",");
        message += Class2String.makeJsonString("ns", "device_log", ",");
        message += Class2String.makeJsonString("sequence_id", seq, ",");
        message += Class2String.makeJsonString("qos", 0, ",");
        message += Class2String.makeJsonString("version", "v2.0", ",");
        // Seconds since the epoch by integer division, for example 12345 ms gives 12.
        message += Class2String.makeJsonString("msg_time", System.currentTimeMillis()/1000L, ",");
        String request = "{";
        request += Class2String.makeJsonString("tr_user_id", CommunicationEngine.getInstance().getUserId(), ",");
        // gadget_id is present only when a pair is given, and it repeats the value later sent as
        // "mac" inside pairs.
        if (statisticsPair != null){
            request += Class2String.makeJsonString("gadget_id", statisticsPair.getDeivceMac(), ",");
        }
        request += Class2String.makeJsonString("device_type", "android", ",");
        request += Class2String.makeJsonString("context_type", "app", ",");

        String context = "[{";
        context += Class2String.makeJsonString("action", action, ",");
        context += Class2String.makeJsonString("value", (value == null) ? "1" : value, ",");
        context += Class2String.makeJsonString("category", category, ",");
        context += Class2String.makeJsonString("label", label, ",");
        // Unlike msg_time, which is passed as a long, this timestamp is sent as a string.
        context += Class2String.makeJsonString("time", String.valueOf(System.currentTimeMillis()/1000L), ",");
        if (statisticsPair != null){
            String pairs = "{";
            pairs += Class2String.makeJsonString("t", statisticsPair.getFinishDuration(), ",");
            pairs += Class2String.makeJsonString("vd", statisticsPair.getPhoneVersion(), ",");
            pairs += Class2String.makeJsonString("os", statisticsPair.getPhoneSystemVersion(), ",");
            pairs += Class2String.makeJsonString("v", statisticsPair.getAppVersion(), ",");
            pairs += Class2String.makeJsonString("lnt", statisticsPair.getLongitude(), ",");
            pairs += Class2String.makeJsonString("ltt", statisticsPair.getLatitude(), ",");
            pairs += Class2String.makeJsonString("mac", statisticsPair.getDeivceMac(), ",");
            pairs += Class2String.makeJsonString("rc", statisticsPair.getRootCause(), ",");
            // Drops the comma left after "rc", so "{...,\"rc\":x," becomes "{...,\"rc\":x" before
            // "}" is added.
            if (pairs.endsWith(",")) {
                pairs = pairs.substring(0, pairs.length() - 1);
            }
            pairs += "}";
            // Added with an empty separator, so pairs is the last entry of the context object.
            context += Class2String.object2JsonString("pairs", pairs, "");
        }
        // Without pairs, the context ends with the comma after "time", which is removed here.
        if (context.endsWith(",")) {
            context = context.substring(0, context.length() - 1);
        }
        // Closes the single context object and the array around it.
        context += "}]";

        request += Class2String.object2JsonString("context", context, "");

        request += "}";


        message += Class2String.object2JsonString("request", request, "");
        message += "}";
        Logger.d("create Statiscs Info msg:" + message);
        return message;
    }


}
