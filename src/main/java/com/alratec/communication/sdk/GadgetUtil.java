/*
 * Static helpers that look up a gadget id in DataPool, then its GadgetType, and read that type's
 * action and attribute descriptions. They answer whether a gadget can be switched, read its switch
 * state, send a new switch value through Commander.gadgetControl, filter action and attribute
 * lists, and turn raw attribute or action values into display names. A switch is recognised only
 * by the tail of an id (isSwitchIdentify), not by a flag on the description. When a lookup fails,
 * many methods return null, "" or -1 instead of throwing, and several swallow exceptions.
 */
package com.alratec.communication.sdk;

import com.lenovo.plugin.smarthome.aidl.GadgetAttribute;
import com.lenovo.plugin.smarthome.aidl.GadgetInfo;
import com.alratec.communication.sdk.message.GadgetActionDescription;
import com.alratec.communication.sdk.message.GadgetAttributeDescription;
import com.alratec.communication.sdk.message.GadgetType;
import com.alratec.communication.sdk.message.GadgetValueDescription;
import com.alratec.communication.utils.Logger;

public class GadgetUtil {
        
        /**
         * Ids whose text from index 6 onward equals this value are treated as the on/off switch,
         * for both actions and attributes.
         */
        final static String SWITCH_ATTR = "0000"; 
        
        /**
         * Compares id.substring(6) with SWITCH_ATTR, so "ABCDEF0000" matches and "ABCDEF00001"
         * does not; an id shorter than 6 characters throws StringIndexOutOfBoundsException and a
         * null id throws NullPointerException.
         */
        static public boolean isSwitchIdentify(String id){
            String b =  id.substring(6);
            return b.equals(SWITCH_ATTR);
        }
                
        /**
         * True only when the gadget's type lists at least one action with a switch id; an unknown
         * gadget, a missing type, a null action array or any exception gives false.
         */
        static public boolean canSwitch(String gadgetId){
            
            // Stays false; a match returns true straight from the loop, so this only carries the
            // negative result.
            boolean canSwitch = false;
            try {
                GadgetInfo info = DataPool.gadgetInfoById(gadgetId);
                
                GadgetType type = null;                
                if(info != null)
                    type = DataPool.gadgetTypeById(info.getGadgetTypeID());
                
                GadgetActionDescription[] actions = null;
                if(type != null)
                    actions = type.getActions();
                
                if(actions != null){
                    for(int i=0; i<actions.length; i++){
                        if( isSwitchIdentify(actions[i].getId())  ){
                            return true;                                    
                        }
                    }
                }
                
            } catch (Exception e) {
                return canSwitch;
            }
            return canSwitch;
        }

        
        /**
         * Uses the first attribute with a switch id and parses its first value as an int.
         * nameAndTime is an optional out-array: slot 0 gets the value's display name when one is
         * found, and slot 1 gets the attribute's time when the array has two or more slots.
         * Returns -1 when there is no switch attribute, its values are null, or any exception
         * occurs.
         */
        static public int getSwitchState(String gadgetId, String[] nameAndTime) {
            int switchState = -1;
            try {
                GadgetAttribute[] sts = DataPool.gadgetAttributesBydId(gadgetId);
                if(sts != null){
                    for(int i=0; i<sts.length; i++){
                        if( isSwitchIdentify(sts[i].getAttributeID())  ){
                            
                            String[] values = sts[i].getAttributeValue();
                            if(values != null){
                                String state = getAttributeNameByGadgetId(gadgetId, sts[i].getAttributeID() , values[0]);
                                if(nameAndTime!=null){
                                    if(state!=null)
                                        nameAndTime[0] = state;
                                    if(nameAndTime.length>1){
                                        nameAndTime[1] = sts[i].getTime();
                                    }
                                }
                                // A non-numeric value throws NumberFormatException, which is
                                // caught and gives -1, but nameAndTime has already been filled by
                                // then; for values {"1"} the result is 1.
                                switchState = Integer.valueOf(values[0]);
                            }
                            // Returns after the first switch attribute even when its values were
                            // null, so later switch attributes are never examined.
                            return switchState;
                        }
                    }
                }
            } catch (Exception e) {
                return switchState;
            }
            
            return switchState;
        }
        
        /**
         * Sends a command only when the gadget already reports a switch attribute. It uses that
         * attribute's own id and the type's class ids, and sends newState as a one-element decimal
         * string (1 becomes {"1"}). Every exception is swallowed, so the caller gets no sign of
         * success or failure.
         */
        static public void changeSwitchState(String gadgetId, int newState){
            
            try {
                GadgetAttribute[] sts = DataPool.gadgetAttributesBydId(gadgetId);
                String attrId = null;
                if(sts != null){
                    for(int i=0; i<sts.length; i++){
                        if( isSwitchIdentify(sts[i].getAttributeID()) ){
                            attrId = sts[i].getAttributeID();
                            break;
                        }
                    }
                }
                if(attrId != null){
                    
                    GadgetInfo info = DataPool.gadgetInfoById(gadgetId);
                    // A null info makes getGadgetTypeID throw NullPointerException; the outer
                    // catch then ends the method without sending anything.
                    GadgetType type = DataPool.gadgetTypeById(info.getGadgetTypeID());
                    if(type == null)
                        return ;
                    
                    String[] values = new String[1]; 
                    values[0] = ""+newState; 
                     
                    Commander.gadgetControl(gadgetId, type.getClassIds() ,attrId, values);
                    
                }
                
            } catch (Exception e) {
                return;
            }
            
        }        
        
        /**
         * Fetches the gadget's attributes, calls setDisplayName on each one whose first value
         * resolves to a name, and returns that same array. Nothing here catches exceptions, so an
         * empty value array (values[0]) throws to the caller.
         */
        static public GadgetAttribute[]  getAttributesByGadgetId(String gadgetId) {

            GadgetAttribute[] gadgetAttributes = DataPool.gadgetAttributesBydId(gadgetId);
            if (gadgetAttributes != null) {
                for (int i = 0; i < gadgetAttributes.length; i++) {
                    String[] value = gadgetAttributes[i].getAttributeValue();
                    if (value != null) {
                        String name = getAttributeNameByGadgetId(gadgetId, gadgetAttributes[i].getAttributeID(), value[0]);
                        // Attributes whose value has no resolvable name keep the display name they
                        // already had.
                        if (name != null) {
                            gadgetAttributes[i].setDisplayName(name);
                        }
                    }
                }
                

            }          
            return   gadgetAttributes;
        }
        
        
        /**
         * Applies two optional filters in order: onlyIfttt keeps actions with isIftttAction, then
         * withoutSwitch drops switch ids. Each filter counts the matches first, then copies them
         * in their original order into an array of exactly that size. Example: [switch(ifttt),
         * A(ifttt), B] with both flags becomes [switch, A] and then [A]. With neither flag, the
         * type's own array is returned. Any exception returns null.
         */
        static public GadgetActionDescription[] getActionListByInfo(GadgetInfo info, boolean onlyIfttt, boolean withoutSwitch) {

            try {
                GadgetType gt = null;
                if (info != null) {
                    gt = DataPool.gadgetTypeById(info.getGadgetTypeID());
                }
                GadgetActionDescription am[] = null;
                if (gt != null) {
                    am = gt.getActions();
                }
                
                if( am!= null && onlyIfttt){
                    int total = 0;
                    for (int j = 0; j < am.length; j++) {
                        if(am[j].isIftttAction())
                            total ++;
                    }
                    if(total > 0){
                        GadgetActionDescription[] new_am = new GadgetActionDescription[total];
                        int n = 0;
                        for (int j = 0; j < am.length; j++) {
                            if(am[j].isIftttAction()){
                                new_am[n] = am[j];
                                n++;
                            }
                        }
                        am = new_am;
                    }else{
                        // An empty result becomes null, not a zero-length array, and the am !=
                        // null test then skips the second filter.
                        am = null;
                    }
                }

                if( am!= null && withoutSwitch){
                    int total = 0;
                    for (int j = 0; j < am.length; j++) {
                        if(!isSwitchIdentify(am[j].getId()))
                            total ++;
                    }
                    if(total > 0){
                        GadgetActionDescription[] new_am = new GadgetActionDescription[total];
                        int n = 0;
                        for (int j = 0; j < am.length; j++) {
                            if(!isSwitchIdentify(am[j].getId())){
                                new_am[n] = am[j];
                                n++;
                            }
                        }
                        am = new_am;
                    }else{
                        am = null;
                    }
                }            
                return am;
            } catch (Exception e) {
                return null;
            }
        }
        

        /**
         * Returns null for an unknown gadget id; otherwise the result is whatever
         * getActionListByInfo returns.
         */
        static public GadgetActionDescription[] getActionListByGadgetId(String  gadgetId, boolean onlyIfttt, boolean withoutSwitch) {

            GadgetInfo g = DataPool.gadgetInfoById(gadgetId);
            if(g!=null){
                return getActionListByInfo(g, onlyIfttt, withoutSwitch);
            }
            return null;
        }

        
        
        /**
         * Joins the type's action ids with commas, in order and with no trailing comma: ids a, b,
         * c give "a,b,c", and an empty action array gives "". Returns null when the gadget, type
         * or action array is missing, or on any exception.
         */
        static public String getActionIdListbyGadgetId(String gadgetId) {

            try {

                GadgetInfo g = DataPool.gadgetInfoById(gadgetId);
                GadgetType gt = null;
                if (g != null) {
                    gt = DataPool.gadgetTypeById(g.getGadgetTypeID());
                }
                GadgetActionDescription am[] = null;
                if (gt != null) {
                    am = gt.getActions();
                }
                if (am != null) {
                    String str = "";
                    for (int i = 0; i < am.length; i++) {
                        str += am[i].getId();
                        if (i < am.length - 1) {
                            str += ",";
                        }
                    }

                    return str;
                }
            } catch (Exception e) {
            }
            return null;
        }
        

        /**
         * Returns the gadget's own name; only a null name falls back, and then to the type's tag.
         * An unknown gadget gives "", a missing type gives "", and an empty stored name is
         * returned as it is.
         */
        static public String getNameByGadgetId(String gId) {

            GadgetInfo gi = DataPool.gadgetInfoById(gId);
            String name = "";
            if (gi != null) {
                name = gi.getName();
                if (name == null) {
                    GadgetType gt = DataPool.gadgetTypeById(gi.getGadgetTypeID());
                    if (gt == null) {
                        return "";
                    } else {
                        gt.getName();
                        name = gt.getTag();
                    }

                }
            }
            return name;
        }
        
        /**
         * Like the one-argument form, but with emptyIsNull an empty name also counts as missing.
         * The fallback here is the type's name rather than its tag.
         */
        static public String getNameByGadgetId(String gId , boolean emptyIsNull) {

            GadgetInfo gi = DataPool.gadgetInfoById(gId);
            String name = "";
            if (gi != null) {
                name = gi.getName();
                if (name == null || (emptyIsNull && name.equals("") ) ) {
                    GadgetType gt = DataPool.gadgetTypeById(gi.getGadgetTypeID());
                    if (gt == null) {
                        return "";
                    } else {
                        name = gt.getName();
                    }

                }
            }
            return name;
        } 
        
        
        /**
         * Get display name according to  gadget attributes id and gadget attributes value
         */
        static public String  attributeNameByGadgetType(GadgetType gt, String attrId, String attrValue) {
            
            // For the attribute whose id equals attrId, a non-range attribute treats getValues and
            // getValueDescriptions as parallel: value k of group j maps to getValues(k) of
            // description group j. For example, group values {"0","1"} with descriptions
            // {"d0","d1"} map "1" to "d1". A range attribute, or a value with no match, falls back
            // to the attribute's description. Returns null for a null type, no attributes or no
            // matching id.
            String value = null;
            if (gt != null) {
                GadgetAttributeDescription[] gda = gt.getAttributes();
                if (gda != null) {
                    for (int i = 0; i < gda.length; i++) {
                        // A null attrId throws NullPointerException here.
                        if (attrId.equals(gda[i].getId())) {
                            
                            if (!gda[i].isRange()) {
                                GadgetValueDescription[] gvd = gda[i].getValues();
                                
                                GadgetValueDescription[] gvdd = gda[i].getValueDescriptions();
                                if (gvdd != null) {
                                    for (int j = 0; j < gvdd.length; j++) {
                                        String[] a = gvd[j].getValues();
                                        if (a != null) {
                                            for (int k = 0; k < a.length; k++) {
                                                if (a[k].equals(attrValue)) {
                                                    value = gvdd[j].getValues(k);
                                                    // This break leaves only the k loop; the j loop goes
                                                    // on, so a later group holding the same raw value
                                                    // overwrites the name.
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                
                            }

                            if (value == null) {
                                value = gda[i].getDescription();
                            }
                            return value;
                        }
                    }
                }

            }
            return value;
        }
        

        /**
         * Resolves gadget to type and delegates; returns null when either lookup fails.
         */
        static public String getAttributeNameByGadgetId(String gadgetId, String attrId, String attrValue) {
            GadgetInfo gi = DataPool.gadgetInfoById(gadgetId);
            if(gi!=null){
                GadgetType gdt = DataPool.gadgetTypeById(gi.getGadgetTypeID());
                if(gdt!=null){
                    return attributeNameByGadgetType(gdt, attrId, attrValue);
                }

            }

            return null;
        }
        
       
        /**
         * Find out the attributes supported by the type of the gadget
         * @param gadgetId
         * @param iftttOnly,  only return supported attributes with ifttt trigger of this gadget
         */
        static public GadgetAttributeDescription[] supportedAttributesByGadgetId(String gadgetId, boolean iftttOnly) {

            GadgetInfo info = DataPool.gadgetInfoById(gadgetId);
            if(info == null)
                return null;
            
            GadgetType gt = DataPool.gadgetTypeById(info.getGadgetTypeID());
            if (gt == null) {
                return null;
            }

            GadgetAttributeDescription[] attr = gt.getAttributes();
            // Keeps attributes flagged isIftttAttr, counting first and then copying in order. If
            // none qualify the result is null, while iftttOnly false returns the type's array
            // unchanged.
            if (iftttOnly && attr !=null) {
                int total = 0;
                for (int j = 0; j < attr.length; j++) {
                    if(attr[j].isIftttAttr())
                        total ++;
                }
                if(total > 0){
                    GadgetAttributeDescription[] new_attr = new GadgetAttributeDescription[total];
                    int n = 0;
                    for (int j = 0; j < attr.length; j++) {
                        if(attr[j].isIftttAttr()){
                            new_attr[n] = attr[j];
                            n++;
                        }
                    }
                    attr = new_attr;
                }else{
                    attr = null;
                }
            }
            return attr;
        }
        
        
        /**
         * Find display name according to  gadget action id and gadget action value
         */
        public static String actionNameByGadgetType( GadgetType gt, String actionId, String actionValue){

            // Same parallel values/descriptions lookup as the attribute version, but it stops at
            // the first action with actionId. For a range action with a non-null actionValue, it
            // appends ":" and the value to the description, so description "D" with value "30"
            // gives "D:30".
            String value = null;
            if (gt != null) {
                GadgetActionDescription[] gada = gt.getActions();
                if (gada != null) {
                    for (int i = 0; i < gada.length; i++) {
                        if (actionId.equals(gada[i].getId())) {
                            if( !gada[i].isRange() ){
                                GadgetValueDescription[] tmp = gada[i].getValues();
                                GadgetValueDescription[] des = gada[i].getValueDescriptions();
                                if (des != null) {
                                    for (int j = 0; j < tmp.length; j++) {
                                        String[] a = tmp[j].getValues();
                                        if (a != null) {
                                            for (int k = 0; k < a.length; k++) {
                                                if (a[k].equals(actionValue)) {
                                                    value = des[j].getValues(k);

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            if (value == null) {
                                value = gada[i].getDescription();
                            }

                            if(gada[i].isRange() && actionValue != null){
                                // Only range actions get the raw value appended; for listed values
                                // the mapped name stands alone.
                                value = value + ":"+actionValue;
                            }

                            break;
                        }
                    }
                }
            }
            
            // Logs each lookup at debug level, including a null result.
            Logger.d("actionId=" +actionId + " value="+actionValue + "  name:" + value);
            return value;
        }

        
        /**
         * Get display name according to  gadget action id and gadget action value
         */
        static public String actionNameByGadgetId(String gadgetId, String actionId, String actionValue) {
            // Returns "" rather than null when the gadget or its type is unknown, unlike
            // getAttributeNameByGadgetId.
            GadgetInfo info = DataPool.gadgetInfoById(gadgetId);
            if (info != null) {
                GadgetType gt = DataPool.gadgetTypeById(info.getGadgetTypeID());
                if (gt != null) {
                   return actionNameByGadgetType(gt,actionId, actionValue);
                }
            }
            return "";
        }
        

        /**
         * Returns the type's class-id string, or "" when the gadget or type is unknown.
         */
        static public String getClassByGadgetId(String gadgetId) {
            GadgetInfo gi = DataPool.gadgetInfoById(gadgetId);
            if(gi!=null){
                GadgetType gt = DataPool.gadgetTypeById(gi.getGadgetTypeID());
                if(gt!=null)
                    return gt.getClassIds();
            }
            return "";
        }
        

        /**
         * Goes through getAttributesByGadgetId, so the returned attribute already has its display
         * name set. Returns the first attribute whose id equals attrId, or null; a null attrId
         * throws NullPointerException.
         */
        static public GadgetAttribute attributeValueFromId(String gadgetId, String attrId){                
            GadgetAttribute[] gas =  getAttributesByGadgetId(gadgetId);
            if(gas != null){
                for (int i = 0; i < gas.length; i++) {
                    if(attrId.equals( gas[i].getAttributeID() ) ){
                        return gas[i];
                    }
                }
            }
            return null;
        }
        
        
        
        /**
         * Scans every type in DataPool and returns the first whose class-id string equals classId
         * exactly, or null.
         */
        public static GadgetType gadgetTypeByClassId(String classId){
            GadgetType[] gt = DataPool.gadgetTypeGetAll();
            if(gt != null){
                for (int i = 0; i < gt.length; i++) {
                    if(classId.equals(gt[i].getClassIds())){
                        return gt[i];
                    }
                }
            }
            return null;         
        }
        
        /**
         * Returns {type tag, attribute display name}, or null when no type has this class id; slot
         * 1 can still be null when the attribute is not found.
         */
        public static String[] attributeNameByClassId(String classId, String attrId, String attrValue) { 
                
            String[] value = new String[2];

            GadgetType gt = gadgetTypeByClassId(classId);
            if (gt != null) {
                value[0] = gt.getTag(); 
                value[1] = attributeNameByGadgetType(gt, attrId, attrValue);
            }else{
                value = null;
            }
            return value;
        }
        
        /**
         * Returns {type tag, action display name}, or null for an unknown class id, with slot 1
         * filled by actionNameByGadgetType.
         */
        public static String[] actionNameByClassId(String classId, String actionId, String actionValue){
            
            String[] value = new String[2];

            GadgetType gt = gadgetTypeByClassId(classId);
            if (gt != null) {
                value[0] = gt.getTag(); 
                value[1] = actionNameByGadgetType(gt, actionId, actionValue); 
            }else{
                value = null;
            }
            
            return value;
            
            
        }
        
        
}
