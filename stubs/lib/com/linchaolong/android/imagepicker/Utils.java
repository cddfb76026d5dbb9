// Stand-in for the image-picker library's Utils: which activity is in front.
package com.linchaolong.android.imagepicker;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class Utils {

    private Utils() {
    }

    /**
     * The top activity of the most recent task the app may see (its own tasks, which include an
     * activity it started for a result), or null when there is none.
     */
    public static ComponentName getTopComponentName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }
}
