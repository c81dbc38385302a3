package com.youle.corelib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The activities alive in this process (CaiboApp adds and removes each one) and the call flag. */
public class ActivityLifecycleUtils {
    /** True while a call screen is being set up. */
    public static boolean isCalling;
    /**
     * Holds strong references until removeActivity is called.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity, Class<?> cls) {
        // The contains check keeps each activity once, so one removeActivity takes it out.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Whether an activity of this class is alive and not finishing. */
    public static boolean isActivityRunning(Class<?> cls) {
        for (Activity activity : activities) {
            // Finishing activities don't count.
            if (cls.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
