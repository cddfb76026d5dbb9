/*
 * Defines string labels for timers, rooms, gadgets, users, hubs, homes, rules and three message
 * kinds, each as a public static final field.
 */
package com.alratec.communication.utils;

public class DataTypes {

	public static final String DATA_TYPE_TIMER= "time";
	public static final String DATA_TYPE_ROOM= "room";
	public static final String DATA_TYPE_GADGET ="gadget";
	public static final String DATA_TYPE_USER ="user";
	public static final String DATA_TYPE_HUB = "hub";
	public static final String DATA_TYPE_HOME = "home";
	/**
	 * DATA_TYPE_LINKAGE is "rule" and DATA_TYPE_LINKAGE_RULE is "linkage_rule", so they are
	 * different strings.
	 */
	public static final String DATA_TYPE_LINKAGE = "rule";
	public static final String DATA_TYPE_ACTIVITY = "msg_activity";
	public static final String DATA_TYPE_SYSTEM= "msg_system";
	public static final String DATA_TYPE_NEW_FUNCTION = "msg_function";

	public static final String DATA_TYPE_LINKAGE_RULE = "linkage_rule";

}
