/*
 * Builds condition and action objects for linkage rules from plain values. Each method fills the
 * matching nested type's Builder, or creates HandJob directly, and wraps the result in a
 * LinkageCondition or LinkageAction without adding anything of its own. Any argument checking is
 * left to the builders. setTimer and setExecuteDelay are static; the other methods need an
 * instance, although none of them reads instance state.
 */
package com.lenovo.linkapp.util;

import com.alratec.communication.sdk.message.LinkageAction;
import com.alratec.communication.sdk.message.LinkageCondition;

public class LinkageHelper {


    /**
     * 设置设备的属性变化
     *
     * @param attribute_id 属性id
     * @param gadget_id    设备id
     * @param option       算符
     * @param value        算符后的值
     */
    public LinkageCondition setGadgetAttrChange(String attribute_id,String class_id,
                                                String gadget_id, String option,
                                                String[] value) {

        // class_id is handed to the builder as given, and value is an array so that an operator
        // can take more than one operand.
        LinkageCondition.GadgetAttrChange gadgetAttrChange = new LinkageCondition.GadgetAttrChange.Builder()
                .attribute_id(attribute_id)
                .class_id(class_id)
                .gadget_id(gadget_id)
                .option(option)
                .value(value)
                .build();
        return new LinkageCondition(gadgetAttrChange);
    }

    /**
     * HandJob is built with its no-argument constructor and no fields set.
     */
    public LinkageCondition setHandJob() {
        LinkageCondition.HandJob handJob = new LinkageCondition.HandJob();
        return new LinkageCondition(handJob);
    }

    public LinkageCondition setLocation(String type) {
        LinkageCondition.Location location = new LinkageCondition.Location.Builder().type(type).build();
        return new LinkageCondition(location);
    }

    public LinkageCondition setWeather(String weather) {
        LinkageCondition.Weather mWeather = new LinkageCondition.Weather.Builder().weather(weather).build();
        return new LinkageCondition(mWeather);
    }

    /**
     * The format of weeks and time is not checked here; whatever the caller passes goes to the
     * Timer builder.
     */
    public static LinkageCondition setTimer(int[] weeks, String time) {
        LinkageCondition.Timer timer = new LinkageCondition.Timer.Builder().time(time).week(weeks).build();
        return new LinkageCondition(timer);
    }

    /**
     * The action counterpart of setGadgetAttrChange: it names the target by action, class and
     * gadget ids and hands over the value array unchanged in form.
     */
    public LinkageAction setExecuteGadgetAction(String action_id, String class_id, String gadget_id, String[] value) {
        LinkageAction.ExecuteGadgetAction executeGadgetAction = new LinkageAction.ExecuteGadgetAction.Builder()
                .actionId(action_id)
                .classId(class_id)
                .gadgetId(gadget_id)
                .value(value)
                .build();
        return new LinkageAction(executeGadgetAction);
    }

    /**
     * valid is a String and is passed through without being turned into a boolean.
     */
    public LinkageAction setEnableRule(String ruleId, String valid) {
        LinkageAction.EnableRule enableRule = new LinkageAction.EnableRule.Builder()
                .ruleId(ruleId)
                .valid(valid)
                .build();
        return new LinkageAction(enableRule);
    }

    /**
     * Built the same way as setEnableRule, but keyed by a message id.
     */
    public LinkageAction setEnableMessagePush(String messageId, String valid) {
        LinkageAction.EnableMessagePush enableMessagePush = new LinkageAction.EnableMessagePush.Builder()
                .messageId(messageId)
                .valid(valid)
                .build();
        return new LinkageAction(enableMessagePush);
    }

    /**
     * Static, so it can be called without a helper instance, like setTimer.
     */
    public static LinkageAction setExecuteDelay(int[] delay) {
        LinkageAction.ExecuteDelay executeDelay = new LinkageAction.ExecuteDelay.Builder()
                .delay(delay)
                .build();
        return new LinkageAction(executeDelay);
    }

    /**
     * Only the title is set on the notification action.
     */
    public LinkageAction setNotifyApp(String title) {
        LinkageAction.NotifyApp notifyApp = new LinkageAction.NotifyApp.Builder()
                .title(title)
                .build();

        return new LinkageAction(notifyApp);
    }


}
