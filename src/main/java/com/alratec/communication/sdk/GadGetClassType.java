/*
 * Maps a gadget id, a gadget type id or a raw class id string to one of the short class constants
 * declared here. Gadget-based lookups go gadget id to GadgetInfo to GadgetType through DataPool,
 * then hand the type's class id string to getDeviceClassByClassId. That method parses the string
 * as hexadecimal and translates the number. A missing gadget or type yields -1 (CLASS_INVALID) or
 * an empty string.
 */
package com.alratec.communication.sdk;

import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.utils.Logger;

/**
 * Constants 0 to 12 equal the parsed class id itself; the higher ones are codes assigned by the
 * switch in getDeviceClassByClassId.
 */
public class GadGetClassType {
	public static final short CLASS_INVALID = -1;

	public static final short CLASS_HUB = 0;
	public static final short CLASS_SWITCH = 1;
	public static final short CLASS_LAMP = 2;
	public static final short CLASS_SOCKET = 3;
	public static final short CLASS_MEDIA = 4;
	public static final short CLASS_PERIPHERAL = 5;
	public static final short CLASS_ENVIRONMENT = 6;
	public static final short CLASS_MOTION = 7;
	public static final short CLASS_ALARM = 8;
	public static final short CLASS_AIR_CLEANER = 9;
	public static final short CLASS_DOOR_MAGNET = 10;
	public static final short CLASS_RESERVED = 11;
	public static final short CLASS_DOOR_LOCK = 12;
	public static final short CLASS_AIR_CONDITIONER = 13;
	public static final short CLASS_FREEZER = 14;
	public static final short CLASS_WINE_CABINET = 15;
	public static final short CLASS_SCALE = 16;
	public static final short CLASS_COOKIE = 17;
	public static final short CLASS_ZIGBEE_SWITCH = 18;
	public static final short CLASS_SPEAKER = 19;
	public static final short CLASS_HCC = 20;
	public static final short CLASS_OVEN = 21 ;
	public static final short CLASS_DRYER = 22 ;
	public static final short CLASS_ROBOT_CLEANER = 23 ;
	public static final short CLASS_WASHER = 24;
	public static final short CLASS_PC = 25 ;
	public static final short CLASS_TV = 26 ;

	/**
	 * Any exception from either lookup is swallowed and treated as not found, giving -1.
	 */
	public static short getDeviceClassByGadgetId(String paramString) {
		GadgetType type = null;
		GadgetInfo info = null;
		try {
			info = DataPool.gadgetInfoById(paramString);
			if(info != null) type = DataPool.gadgetTypeById(info.getGadgetTypeID());
		} catch (Exception e) {
		}
		if(type == null) return -1;
		String classId = type.getClassIds();
		return getDeviceClassByClassId(classId);
	}
	/**
	 * Returns the class id string as stored, unparsed, or "" when the gadget or its type is
	 * missing.
	 */
	public static String getDeviceStringClassByGadgetId(String paramString) {
		GadgetType type = null;
		GadgetInfo info = null;
		try {
			info = DataPool.gadgetInfoById(paramString);
			if(info != null) type = DataPool.gadgetTypeById(info.getGadgetTypeID());
		} catch (Exception e) {
		}
		if(type == null) return "";
		String classId = type.getClassIds();
		Logger.d("gadgetId="+paramString+"  ,index="+ classId + "  gadgetType="+type+ "   GadgetInfo="+info);
		return classId;
	}
	
	/**
	 * Unlike the gadget-id variants, this has no try/catch, so lookup exceptions reach the caller.
	 */
	public static short getClassByGadgetType(String gadgetTypeId) {
		GadgetType type = DataPool.gadgetTypeById(gadgetTypeId);
		Logger.w("ab  type = "+type);
		if(type == null) return -1;
		String classId = type.getClassIds();
		Logger.w("ab  classId = "+classId);
		return getDeviceClassByClassId(classId);
	}

	public static short getDeviceClassByClassId(String paramString) {
		int value = -1;
		int index = -1;
		try{
			// A string starting with "0x" must have at least four hex digits after it, e.g.
			// "0x0A01" parses to 0x0A01; without the prefix, the whole string is read as hex, so
			// "11" gives 0x11.
			String classId = paramString.indexOf("0x") == 0 ?  
					paramString.substring(2, 6) : paramString;
			int gadgetClassId = Integer.valueOf(classId,16);
					index = gadgetClassId;
		}catch(Exception e){
			// Null, too short or non-hex input all end here as CLASS_INVALID.
			return  CLASS_INVALID;
		}
		// class ids up to CLASS_DOOR_LOCK are used as the class value directly
		if (index <= CLASS_DOOR_LOCK) {
			value = index;
		} else {
			// Translates the larger ids, e.g. 0x0A01 gives CLASS_FREEZER and 0x0011 (17) gives
			// CLASS_ZIGBEE_SWITCH.
			switch (index) {
			case 0x0011 :
				value = CLASS_ZIGBEE_SWITCH;
				break;
			case 0x0100 :
				value = CLASS_SCALE;
				break;
			case 0x0A00 :
				value = CLASS_AIR_CONDITIONER;
				break;
			case 0x0A01 :
				value = CLASS_FREEZER;
				break;
			case 0x0A02 :
				value = CLASS_WINE_CABINET;
				break;
			case 0x0A03 :
				value = CLASS_WASHER;
				break;
			case 0x0A04 :
				value = CLASS_DRYER;
				break;
			case 0x0A05 :
				value = CLASS_ROBOT_CLEANER;
				break;
			case 0x0A06 :
				value = CLASS_OVEN;
				break;
			case 0x0D00 :
				value = CLASS_COOKIE;
				break;
			case 0x0D01 :
				value = CLASS_HCC;
				break;
			case 0x0D10 :
				value = CLASS_PC;
				break;
			case 0x0D11 :
				value = CLASS_TV;
				break;
			// Any id above 12 not listed maps to CLASS_INVALID.
			default:
				value = CLASS_INVALID;
				break;
			}
		}

		return (short) value;
	}

}
