/*
 * Passes through the activity list returned by Utils.getActivityList.
 */
package com.syritra.beehive.util;

import android.app.Activity;

import java.util.List;

public class ActivityTracker {

    public static List<Activity> getActivities() {
        return Utils.getActivityList();
    }

}
