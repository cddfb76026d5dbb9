/*
 * Gives static read access to the smart-home data held by the DataStoreEngine singleton, and most
 * methods forward one call to it unchanged. The other methods filter or join those engine results
 * locally: gadgets by room or group, statuses for a list of gadgets, gadget type ids the user does
 * not yet own, and the display text for an attribute or action value. The text lookup goes through
 * the gadget type's value-description tables. No state is kept here beyond the engine reference,
 * so each call reads whatever the engine returns at that moment.
 */
package com.alratec.communication.sdk;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.lenovo.plugin.smarthome.aidl.GadgetStatus;
import com.lenovo.plugin.smarthome.aidl.HomeInfo;
import com.lenovo.plugin.smarthome.aidl.HubInfo;
import com.lenovo.plugin.smarthome.aidl.RoomInfo;
import com.lenovo.plugin.smarthome.aidl.UserInfo;
import com.alratec.communication.engine.DataStoreEngine;
import com.alratec.communication.sdk.message.GadgetActionDescription;
import com.alratec.communication.sdk.message.GadgetAttributeDescription;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GadgetValueDescription;
import com.alratec.communication.sdk.message.LinkageInfo;
import com.alratec.communication.sdk.message.SharedUsers4Gadget;
import com.alratec.communication.sdk.message.SpeakerServiceAttr;
import com.alratec.communication.sdk.message.WeatherInfo;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataPool {
	/**
	 * Fetched once when the class initializes and shared by every method below.
	 */
	static DataStoreEngine mDataEngine = DataStoreEngine.getInstance();
	public static GadgetInfo[] gadgetGetAll(){
		return mDataEngine.readGadgetList();
	}
	public static GadgetStatus[] gadgetGetStatus(){
		return mDataEngine.readGadgetStatus();
	}

	public static HomeInfo[] homeGetAll(){
		return mDataEngine.readHomeInfo();
	}
	public static RoomInfo[] roomGetAll(){
		return mDataEngine.readRoomInfo();
	}
	/**
	 * A null roomId, or a null or empty gadget list, yields an empty array, never null; matches
	 * keep the engine's order.
	 */
	public static GadgetInfo[] gadgetsByRoomId(String roomId){
		if(roomId == null) return new GadgetInfo[0];
		GadgetInfo[] gadgets = gadgetGetAll();
		Logger.d("jdoe7--->"+gadgets);
		List<GadgetInfo> tempGadgetInfos = new ArrayList<GadgetInfo>();
		if(gadgets != null && gadgets.length > 0){
			for(int i =0; i< gadgets.length;i++){
				// The null check on the element keeps a sparse array from throwing; roomId.equals
				// also tolerates gadgets with a null room id.
				if(gadgets[i] != null && roomId.equals(gadgets[i].getRoomID())){
					tempGadgetInfos.add(gadgets[i]);
				}
			}
			// Copies the filtered list into an array sized exactly to the number of matches.
			GadgetInfo[] tempGadgets = new GadgetInfo[tempGadgetInfos.size()];
			for(int i = 0; i <tempGadgetInfos.size(); i++){
				tempGadgets[i] = tempGadgetInfos.get(i);
			}
			return tempGadgets;
		}
		return new GadgetInfo[0];
	}
	public static ClockInfo[] clockGetAll(){
		return mDataEngine.readClockInfo();
	}
	public static LinkageInfo[] linkageGetAll(){
		return mDataEngine.readLinkageInfo();
	}
	public static HubInfo[] hubGetAll(){
		return mDataEngine.readHubInfo();
	}

	public static HubInfo[] hubGetDisplay() {
		return mDataEngine.readDisplayHubInfo();
	}
	public static GadgetType[] gadgetTypeGetAll(){
		return mDataEngine.getGadgetTypeList();
	}	
	public static GadgetInfo gadgetInfoById(String gadgetId){
		return mDataEngine.getGadgetById(gadgetId);
	}
	public static GadgetType gadgetTypeById(String gadgetTypeId){
		return mDataEngine.getGadgetTypeById(gadgetTypeId);
	}
	public static HomeInfo homeInfoById(String homeId) {
		return mDataEngine.homeInfoById(homeId);
	}
	public static RoomInfo roomInfoById(String roomId) {
		return mDataEngine.roomInfoById(roomId);
	}
	public static ClockInfo clockInfoById(String clockId) {
		return mDataEngine.clockInfoById(clockId);
	}
	public static LinkageInfo linkageInfoById(String linkageId) {
		return mDataEngine.linkageInfoById(linkageId);
	}
	public static HubInfo hubInfoById(String hubId) {
		return mDataEngine.hubInfoById(hubId);
	}
	public static boolean hubStatusById(String hubId) {
		return mDataEngine.hubStatusById(hubId);
	}
	public static String hubIpLocalById(String hubId) {
		return mDataEngine.hubIpLocalById(hubId);
	}
	public static GadgetAttribute[] gadgetAttributesBydId(String gadgetId) {
		return mDataEngine.gadgetAttributesById(gadgetId);
	}
	public static String[]  gadgetAttrValueBy2Id(String gadgetId, String attrId) {
		return mDataEngine.gadgetAttrValueBy2Id(gadgetId,attrId);
	}
	public static String  gadgetAttrTimeBy2Id(String gadgetId, String attrId) {
		return mDataEngine.gadgetAttrTimeBy2Id(gadgetId,attrId);
	}	
	/**
	 * gadgetsByGroupId passes a gadget id here and stores the result as that gadget's online
	 * state.
	 */
	public static boolean gadgetStatusById(String attrId) {
		return mDataEngine.gadgetStatusById(attrId);
	}
	public static GadgetInfo[] gadgetsByHubId(String hubId){
	    return mDataEngine.gadgetsByHubId(hubId);
	}
	public static GadgetType getGadgetTypeFromGadgetId(String gadgetId){
	    return mDataEngine.gadgetTypeFromGadgetId(gadgetId);
	}
	public static GadgetAttributeDescription[] gadgetAttrsByGadgetTypeId(String gadgetTypeId , boolean isGroup){
		return mDataEngine.gadgetAttrsByGadgetTypeId(gadgetTypeId, isGroup);
	}
	public static GadgetActionDescription[] gadgetActionsByGadgetTypeId(String gadgetTypeId,boolean isGroup){
		return mDataEngine.gadgetActionsByGadgetTypeId(gadgetTypeId, isGroup);
	}
    public static void updateGadgetAttributeListServiceAttr(String gadgetId,int attrType,
    		SpeakerServiceAttr[] attrs){
    	mDataEngine.updateGadgetAttributeListServiceAttr(gadgetId,attrType,attrs);
    	
    }
    public static SpeakerServiceAttr[] gadgetServiceAttrById(String gadgetId){
    	return mDataEngine.gadgetServiceAttrById(gadgetId);
    }
	public static boolean hasHub(){
		return  mDataEngine.hasHub();
	}

	public static boolean hasHub(String nameId){
	    return  mDataEngine.hasHub(nameId);
	}
	public static String gadgetDisplay(String id) {
		return mDataEngine.gadgetDisplayById(id);
	}

	public static String gadgetDiscovery(String id) {
		return mDataEngine.gadgetDiscoveryById(id);
	}

	public static UserInfo getMyUserInfo() {
		return mDataEngine.getMyUserInfo();
	}

	public static SharedUsers4Gadget[] getSharedUsers4Gadget() {
		return mDataEngine.getSharedUsers4Gadget();
	}

	public static WeatherInfo getWeatherInfo() {
		return mDataEngine.getLastWeatherInfo();
	}
	
	public static boolean getPushMessageStatus(){
	    return mDataEngine.getPushMessageStatus();
	}
	/**
	 * 
	 * @param gadgets 设备类型id列表
	 * @return 去掉用户已有设备的类型后剩下的设备类型 id
	 */
	public static List<String>  gadgetTypeMatch(List<String> gadgets){
	
		// Null or empty input returns a new empty list rather than the argument itself.
		if(gadgets == null){
			return new ArrayList<String>();
		}
		if(gadgets.size() ==0){
			return new ArrayList<String>();
		}
		List<String> sameGadgetTypes = new ArrayList<String>();
		GadgetInfo[] gadgetInfos = DataPool.gadgetGetAll();
		// With no known gadgets nothing can be owned, so the input list comes back untouched.
		if (null ==gadgetInfos) {
			return gadgets;			
		}
		if (gadgetInfos.length ==0) {
			return gadgets;			
		}
		// A type id is added once per owned gadget of that type; duplicates do no harm because
		// removeAll drops every occurrence anyway.
		for (int i = 0 , len = gadgets.size() ; i< len ; i++) {
			if (null ==gadgets.get(i)) {
				continue;
			}
			for (int j = 0; j < gadgetInfos.length; j++) {
				if (null !=gadgetInfos[j]&& gadgets.get(i).equals(gadgetInfos[j].getGadgetTypeID()) ) {
					sameGadgetTypes.add(gadgets.get(i));
				}
			}
		}
		// Mutates and returns the caller's own list, so it must be modifiable; e.g. [A, B, C] with
		// one owned gadget of type B becomes [A, C] in the same object.
		gadgets.removeAll(sameGadgetTypes);
		return gadgets;
	}
	/**
	 * 获取设备的状态 值的描叙
	 * @param gadgetTypeId 设备类型ID
	 * @param isAttribute 是不是设备属性
	 * @param id 属性或者项目id
	 * @param value 状态值id 
	 * */
	public static String getValueDesc(String gadgetTypeId , boolean isAttribute , String id,String value){
		// Any of the three keys being null or empty returns null without touching the engine.
		if(gadgetTypeId==null)return null;
		if(id == null)return null;
		if(value == null)return null;
		if("".equals(gadgetTypeId))return null;
		if("".equals(id))return null;
		if("".equals(value))return null;
		GadgetType type = gadgetTypeById(gadgetTypeId);
		if(type==null)return null;
		String retValue = null;
		// isAttribute selects between the type's attribute table and its action table; both are
		// searched the same way by id.
		if(isAttribute){
			GadgetAttributeDescription[] attrDesc  = type.getAttributes();
			if(attrDesc != null){
				for(int i = 0 ; i<attrDesc.length;i++){
					if(attrDesc[i] != null && id.equals(attrDesc[i].getId())){
						// retValue is threaded through so that if several descriptions share the
						// id, a later one that finds no match keeps the earlier result.
						retValue = getVauleDescs(value, retValue,attrDesc[i].getValues(),attrDesc[i].getValueDescriptions());						
					}
				}				
			}
		}else{
			GadgetActionDescription[] actionDesc = type.getActions();
			if(actionDesc != null){
				for(int i = 0 ; i<actionDesc.length;i++){
					if(actionDesc[i] != null && id.equals(actionDesc[i].getId())){
						retValue = getVauleDescs(value, retValue,actionDesc[i].getValues(),actionDesc[i].getValueDescriptions());
					}
				}				
			}
		}
		return retValue;

	}
	/**
	 * Treats values and descs as parallel tables: the text for values[j].getValues()[k] is
	 * descs[j].getValues()[k]. The last occurrence of value wins, since later hits overwrite index
	 * and index3. If value "1" sits at values[1].getValues()[0], the result is
	 * descs[1].getValues()[0].
	 */
	private static String getVauleDescs(String value, String retValue,
			GadgetValueDescription[] values,GadgetValueDescription[] descs) {
		if(values == null)return retValue;
		int index = -1;
		int index3 = -1;
		for(int j = 0; j< values.length;j++){
			if(values[j] != null && values[j].getValues() != null){				
				String[] v = values[j].getValues();
				for(int k = 0;k < v.length;k++){
					if(v[k] != null && v[k].equals(value)){
						index = j;
						index3 = k;
					}
				}		
			}
		}
		// No descriptions, or value not found, returns the incoming retValue unchanged.
		if(descs == null)return retValue;
		if(index==-1||index3==-1)return retValue;
		// Each bounds check guards against a description table shorter than the value table,
		// falling back to retValue.
		if(descs.length>index){
			if(descs[index] == null)return retValue;
			if(descs[index].getValues() == null)return retValue;
			if(descs[index].getValues().length>index3){
				retValue = descs[index].getValues()[index3];
			}
		}
		Logger.e("mroe----->getdesc :"+retValue+"\n status  : "+value);
		return retValue;
	}	
	/**
	 * Appends "0000" to the type's class id string, e.g. "0x0002" becomes "0x00020000"; returns ""
	 * when the type is unknown. gadgetInfo is dereferenced, so it must be non-null.
	 */
	public static String getControlActionId(GadgetInfo gadgetInfo) {
		String actionId = "";
		if (getGadgetTypeFromGadgetId(gadgetInfo.getId())!= null) {
			actionId = getGadgetTypeFromGadgetId(gadgetInfo.getId()).getClassIds()+"0000";
		}
		return actionId;
	}
	/**
	 * Returns null for a null groupId or when the engine has no gadget list, and otherwise a list
	 * that may be empty.
	 */
	public static List<GadgetInfo> gadgetsByGroupId(String groupId) {
		if (null ==groupId) {
			return null;			
		}
		GadgetInfo[] gadgetInfos = DataPool.gadgetGetAll();
		if (null ==gadgetInfos) {
			return null;			
		}
		List<GadgetInfo> sameGadgetTypes = new ArrayList<GadgetInfo>();
		for (int j = 0; j < gadgetInfos.length; j++) {
			if (null !=gadgetInfos[j]) {
				if (null !=gadgetInfos[j].getGroupId()&& gadgetInfos[j].getGroupId().equals(groupId) ) {
					// Writes the current online state onto each matched GadgetInfo object before
					// returning it.
					gadgetInfos[j].setOnLineState(gadgetStatusById(gadgetInfos[j].getId()));
					sameGadgetTypes.add(gadgetInfos[j]);					
				}
			}
		}
		return sameGadgetTypes;
	}
	/**
	 * Result follows the order of gadgetInfos; gadgets with no status entry are skipped, so the
	 * list can be shorter than the input.
	 */
	public static List<GadgetStatus> statusOfGadgets(List<GadgetInfo> gadgetInfos) {
		if (null ==gadgetInfos) {
			return null;
		}
		GadgetStatus[] gadgetStatus = gadgetGetStatus();
		if (null ==gadgetStatus) {
			return null;
		}
		List<GadgetStatus> groupGadgetStatus = new ArrayList<GadgetStatus>();
		for (GadgetInfo gadgetInfo : gadgetInfos) {
			for (GadgetStatus gStatus : gadgetStatus) {
				if (gadgetInfo.getId().equals(gStatus.getGadgetId())) {
					groupGadgetStatus.add(gStatus);
					// Only the first status entry for a gadget is taken.
					break;
				}
			}
		}
		return groupGadgetStatus;
	}
	public static HubInfo getGadgetOwner(String uuid){
		return mDataEngine.getGadgetOwner(uuid);
	}
}
