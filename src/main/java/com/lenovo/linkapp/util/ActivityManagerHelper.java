package com.lenovo.linkapp.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of open activities by name, so a screen can reach (and finish) another one of the
 * same flow. Activities add themselves when created and remove themselves when destroyed.
 */
public class ActivityManagerHelper {

    private static final Map<String, Activity> sActivities = new HashMap<>();

    /**
     * A later add under the same name replaces the earlier activity.
     */
    public static synchronized void addActivity(String name, Activity activity) {
        sActivities.put(name, activity);
    }

    /**
     * Returns null when no activity is registered under the name.
     */
    public static synchronized Activity getActivity(String name) {
        return sActivities.get(name);
    }

    public static synchronized void removeActivity(String name) {
        sActivities.remove(name);
    }
}
