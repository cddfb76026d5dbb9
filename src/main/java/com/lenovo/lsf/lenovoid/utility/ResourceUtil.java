/*
 * Resolves resource ids by name within the calling app's own package through
 * Resources.getIdentifier.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.util.Log;

public final class ResourceUtil {
    public static int getResourceId(Context context, String type, String name) {
        if (context == null) {
            Log.e("ResourceProxy", " getIdentifier : context is null");
            return -1;
        }
        String lenovoName;
        // Type id uses the bare name while every other type gets the fixed prefix. getIdentifier
        // returns 0 when nothing matches, unlike the -1 for a null context.
        if ("id".equals(type)) {
            lenovoName = name;
        } else {
            lenovoName = "com_lenovo_lsf_" + name;
        }
        return context.getResources().getIdentifier(lenovoName, type, context.getPackageName());
    }

    public static int getResourceIdByName(Context context, String className, String name) {
        if (context == null || className == null) {
            return -1;
        }
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
