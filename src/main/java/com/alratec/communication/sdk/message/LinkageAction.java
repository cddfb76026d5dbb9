/*
 * Models one linkage action request. It is either a single typed action built through a nested
 * Builder, or a parsed request holding a gadget id, a class id and an array of LinkageActionPair
 * entries. The five single-action constructors each store their action and the matching type code
 * "1" to "5", which callers read with getLinkageActionType to know which getter holds data.
 * fromString fills the request fields from a JSON object with a nested "request" object. Each
 * action class is created through its Builder and fixes its cmd and action type at construction.
 */
package com.alratec.communication.sdk.message;

import com.alratec.communication.message.MessageBase;
import com.alratec.communication.sdk.DataPool;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkageAction extends MessageBase {

    /**
     * String codes stored both in linkageActionType and in each action's own type field, so a
     * LinkageAction and the action it wraps report the same code.
     */
    public static final String LINKAGE_ACTION_TYPE_EXECUTE_GADGET_ACTION = "1";
    public static final String LINKAGE_ACTION_TYPE_ENABLE_RULE = "2";
    public static final String LINKAGE_ACTION_TYPE_ENABLE_MESSAGE_PUSH = "3";
    public static final String LINKAGE_ACTION_TYPE_EXECUTE_DELAY = "4";
    public static final String  LINKAGE_ACTION_TYPE_NOTIFY_APP = "5";

    /**
     * 消息类型
     */
    private String msg_type = "execute_gadget_actions";
    /**
     * Defaults used when the object is built in code; fromString overwrites both with whatever the
     * JSON holds under "msg_type" and "version".
     */
    private String version = "v1.0.1";
    /**
     * 设备id
     */
    private String gadget_id;
    /**
     * 设备class id。
     */
    private String class_id;
    /**
     * Set by fromString from request.action or by setActionPair; the single-action constructors
     * leave it null.
     */
    private LinkageActionPair[] actionPair;


    /**
     *设备行为
     */
    private ExecuteGadgetAction executeGadgetAction;
    /**
     * 规则行为
     */
    private EnableRule enableRule;
    /**
     * 消息推送行为
     */
    private EnableMessagePush enableMessagePush;
    /**
     * 延时行为
     */
    private ExecuteDelay executeDelay;

    private NotifyApp notifyApp;
    /**
     * 行为类型
     */
    private String linkageActionType;



    /**
     * Leaves every action field and linkageActionType null; fromString fills the request fields
     * but does not set the action type.
     */
    public LinkageAction(){

    }

    /**
     * Each single-action constructor sets one action field and its type code, leaving the other
     * four action fields null.
     */
    public LinkageAction(ExecuteGadgetAction action) {
        this.executeGadgetAction = action;
        this.linkageActionType = LINKAGE_ACTION_TYPE_EXECUTE_GADGET_ACTION;
    }

    public LinkageAction(EnableRule action) {
        this.enableRule = action;
        this.linkageActionType = LINKAGE_ACTION_TYPE_ENABLE_RULE;
    }

    public LinkageAction(EnableMessagePush action) {
        this.enableMessagePush = action;
        this.linkageActionType = LINKAGE_ACTION_TYPE_ENABLE_MESSAGE_PUSH;
    }

    public LinkageAction(ExecuteDelay action) {
        this.executeDelay = action;
        this.linkageActionType = LINKAGE_ACTION_TYPE_EXECUTE_DELAY;
    }

    public LinkageAction(NotifyApp action) {
        this.notifyApp = action;
        this.linkageActionType = LINKAGE_ACTION_TYPE_NOTIFY_APP;
    }

    public String getLinkageActionType() {
        return linkageActionType;
    }

    public ExecuteGadgetAction getExecuteGadgetAction() {
        return executeGadgetAction;
    }

    public EnableRule getEnableRule() {
        return enableRule;
    }

    public EnableMessagePush getEnableMessagePush() {
        return enableMessagePush;
    }

    public ExecuteDelay getExecuteDelay() {
        return executeDelay;
    }

    public NotifyApp getNotifyApp() {
        return notifyApp;
    }

    public String getMsgType() {
        return msg_type;
    }

    public String getVersion() {
        return version;
    }

    public String getGadgetId() {
        return gadget_id;
    }

    public void setGadgetId(String gadget_id) {
        this.gadget_id = gadget_id;
    }

    public String getClassId() {
        return class_id;
    }

    public void setClassId(String class_id) {
        this.class_id = class_id;
    }

    public LinkageActionPair[] getActionPair() {
        return actionPair;
    }

    public void setActionPair(LinkageActionPair[] actionPair) {
        this.actionPair = actionPair;
    }


    public void fromString(JSONObject jsonObject, String msg_type) {
        try
        {
            // Needs the tag "LinkageAction" and a non-null object; otherwise nothing changes.
            if(!"LinkageAction".equals(msg_type))
                return;
            if(jsonObject == null)
                return;

            // msg_type and version are replaced before "request" is looked up, so JSON without a
            // "request" object throws at getJSONObject after these two are already overwritten,
            // and the gadget and class ids keep their old values.
            this.msg_type = getStringValue(jsonObject, "msg_type");
            this.version = getStringValue(jsonObject, "version");

            JSONObject request = jsonObject.getJSONObject("request");
            this.gadget_id = getStringValue(request, "gadget_id");
            this.class_id = getStringValue(request, "class_id");
            // getJSONArray throws when "action" is missing or not an array, so actionFromString
            // runs only for a real array.
            JSONArray actionArray = request.getJSONArray("action");
            actionFromString(actionArray);

        }
        catch (Exception e) {

        }
    }

    /**
     * Builds actionPair with one LinkageActionPair per element, in order; a null or empty array
     * returns early and keeps the previous actionPair. The field is replaced before the loop, so
     * an exception at element i leaves earlier slots filled and slots i onward null.
     */
    private void actionFromString(JSONArray actionArray){
        try{
            if(actionArray == null || actionArray.length() == 0)
                return;
            actionPair = new LinkageActionPair[actionArray.length()];
            for(int i = 0; i < actionArray.length(); ++i){
                actionPair[i] = new LinkageActionPair();
                actionPair[i].fromString(actionArray.getJSONObject(i));
            }
        }
        catch(Exception ex){

        }
    }

    @Override
    public String toString() {
        return "gadget id:" + gadget_id + "/action id:";
    }

    public static class ExecuteDelay{
        /**
         * The delay, rule, message push and notify actions all use cmd "mfa"; ExecuteGadgetAction
         * uses "device".
         */
        private String cmd = "mfa";
        private String actionType = LINKAGE_ACTION_TYPE_EXECUTE_DELAY;
        private int[] delay;
        private String timerId;
        /**
         * Private, so instances come from Builder.build; the delay array is kept by reference, not
         * copied.
         */
        private ExecuteDelay(Builder builder){
            delay = builder.delay;
            timerId = builder.timerId;
            // With no timerId given and a user known, the id is the user id followed by epoch
            // milliseconds, as a condition's timer id. For example, user "42" at 1700000000500 ms
            // gives "421700000000500". With no user info, timerId stays null.
            if(timerId == null && DataPool.getMyUserInfo() != null){
                timerId = DataPool.getMyUserInfo().getUserId() + System.currentTimeMillis();
            }
        }

        public String getCmd() {
            return cmd;
        }

        public String getActionType() {
            return actionType;
        }

        public int[] getDelay() {
            return delay;
        }

        public String getTimerId() {
            return timerId;
        }

        /**
         * Each setter returns the builder for chaining; fields never set stay null and pass
         * straight into the built object.
         */
        public final static class Builder{
            private int[] delay;
            private String timerId;
            public Builder(){

            }

            public Builder delay(int[] delay){
                this.delay = delay;
                return this;
            }

            public Builder timerId(String timerId){
                this.timerId = timerId;
                return this;
            }

            public ExecuteDelay build(){
                return new ExecuteDelay(this);
            }
        }
    }

    public static class EnableMessagePush{
        private String cmd = "mfa";
        private String actionType = LINKAGE_ACTION_TYPE_ENABLE_MESSAGE_PUSH;
        private String id;
        private String valid;

        private EnableMessagePush(Builder builder){
            // The builder method messageId writes into a field named ruleId, which becomes this
            // action's id.
            this.id = builder.ruleId;
            this.valid = builder.valid;
        }

        public String getCmd() {
            return cmd;
        }

        public String getActionType() {
            return actionType;
        }

        public String getId() {
            return id;
        }

        public String getValid() {
            return valid;
        }

        public final static class Builder{
            private String ruleId;
            private String valid;
            public Builder(){

            }

            public Builder messageId(String messageId){
                ruleId = messageId;
                return this;
            }

            public Builder valid(String valid){
                this.valid = valid;
                return this;
            }

            public EnableMessagePush build(){
                return new EnableMessagePush(this);
            }
        }
    }

    public static class EnableRule{
        private String cmd = "mfa";
        private String actionType = LINKAGE_ACTION_TYPE_ENABLE_RULE;
        private String ruleId;
        private String valid;
        /**
         * Same shape as EnableMessagePush with code "2", keeping the id in ruleId; valid is passed
         * through as a string with no check.
         */
        private EnableRule(Builder builder){
            this.ruleId = builder.ruleId;
            this.valid = builder.valid;
        }

        public String getCmd() {
            return cmd;
        }

        public String getActionType() {
            return actionType;
        }

        public String getRuleId() {
            return ruleId;
        }

        public String getValid() {
            return valid;
        }

        public final static class Builder{
            private String ruleId;
            private String valid;
            public Builder(){

            }

            public Builder ruleId(String ruleId){
                this.ruleId = ruleId;
                return this;
            }

            public Builder valid(String valid){
                this.valid = valid;
                return this;
            }

            public EnableRule build(){
                return new EnableRule(this);
            }
        }
    }

    public static class NotifyApp{
        private String cmd = "mfa";
        private String actionType = LINKAGE_ACTION_TYPE_NOTIFY_APP;
        private String title;
        /**
         * Title is copied from the builder as is; build() with no title() call gives a null title.
         */
        private NotifyApp(Builder builder){
            title = builder.title;
        }

        public String getCmd() {
            return cmd;
        }

        public String getActionType() {
            return actionType;
        }

        public String getTitle() {
            return title;
        }

        public final static class Builder{
            private String title;
            public Builder(){

            }

            public Builder title(String title){
                this.title = title;
                return this;
            }

            public NotifyApp build(){
                return new NotifyApp(this);
            }
        }
    }

    public static class ExecuteGadgetAction{
        private String cmd = "device";
        private String action_type = LINKAGE_ACTION_TYPE_EXECUTE_GADGET_ACTION;
        private String action_id;
        private String class_id;
        private String gadget_id;
        /**
         * value and gadget_type_ids keep the arrays passed to the builder, so changing those
         * arrays later also changes this action.
         */
        private String[] value;
        private String[] gadget_type_ids;

        private ExecuteGadgetAction(Builder builder){
            this.action_id = builder.actionId;
            this.class_id = builder.classId;
            this.gadget_id = builder.gadgetId;
            this.value = builder.value;
            this.gadget_type_ids = builder.gadgetTypeIds;
        }

        public String getCmd() {
            return cmd;
        }

        public String getActionType() {
            return action_type;
        }

        public String getActionId() {
            return action_id;
        }

        public String getClassId() {
            return class_id;
        }

        public String getGadgetId() {
            return gadget_id;
        }

        public String[] getValue() {
            return value;
        }

        public String[] getGadgetTypeIds() {
            return gadget_type_ids;
        }

        /**
         * Each call to build() makes a new ExecuteGadgetAction from the builder's current fields,
         * so one builder can produce several actions that differ only in the fields changed
         * between calls.
         */
        public final static class Builder{
            private String actionId;
            private String classId;
            private String gadgetId;
            private String[] value;
            private String[] gadgetTypeIds;
            public Builder(){

            }

            public Builder actionId(String actionId){
                this.actionId = actionId;
                return this;
            }

            public Builder classId(String classId){
                this.classId = classId;
                return this;
            }

            public Builder gadgetId(String gadgetId){
                this.gadgetId = gadgetId;
                return this;
            }

            public Builder value(String[] value){
                this.value = value;
                return this;
            }

            public Builder gadgetTypeIds(String[] gadgetTypeIds){
                this.gadgetTypeIds = gadgetTypeIds;
                return this;
            }

            public ExecuteGadgetAction build(){
                return new ExecuteGadgetAction(this);
            }
        }
    }


}
