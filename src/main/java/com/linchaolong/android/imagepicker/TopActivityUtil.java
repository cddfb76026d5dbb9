/*
 * Process-wide store shared between the code that registers activity class names and
 * TopActivityService, which reads the names and writes back the matching name and component. The
 * nested holder class creates the single instance lazily.
 */
package com.linchaolong.android.imagepicker;

import android.content.ComponentName;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TopActivityUtil {

    private List<String> mIntentFilterList = new ArrayList<>();

    /**
     * Adds the name only if it is not already present, so the list holds no duplicates.
     */
    public void add2IntentFilterList(String filter){
        Log.d("xxx777", "add2IntentFilterList mIntentFilterList:" + mIntentFilterList);
        if(mIntentFilterList != null){
            if(!mIntentFilterList.contains(filter)){
                mIntentFilterList.add(filter);
            }
        }
    }

    public List<String> getIntentFilterList(){
        Log.d("xxx777", "getIntentFilterList mIntentFilterList:" + mIntentFilterList);
        // Returns the live list rather than a copy, so a change made through it or by
        // add2IntentFilterList is seen by every holder.
        return mIntentFilterList;
    }

    private String targetTopActivityName;

    public String getTargetTopActivityName() {
        return targetTopActivityName;
    }

    public void setTargetTopActivityName(final String targetTopActivityName) {
        this.targetTopActivityName = targetTopActivityName;
    }

    private ComponentName componentName;

    public ComponentName getComponentName() {
        return componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    private TopActivityUtil(){

    }

    private static class TopActivityInner{
        private static final TopActivityUtil topActivityUtil = new TopActivityUtil();
    }

    public static TopActivityUtil getInstance(){
        return TopActivityInner.topActivityUtil;
    }

    /**
     * Empties the filter list and forgets the matched name and component, so a later polling run
     * starts with nothing registered.
     */
    public void clear(){
        if(mIntentFilterList != null){
            mIntentFilterList.clear();
        }
        this.targetTopActivityName = null;
        this.componentName = null;
    }

}
