package com.syritra.beehive.util;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

/**
 * The application and its live activities, through Blankj's utilcode, which tracks them.
 */
public class Utils {

    /**
     * Called when the app as a whole comes to the foreground or goes to the background.
     */
    public interface LifecycleCallback {
        void onForeground();

        void onBackground();
    }

    public static Application getApplication() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    public static List<Activity> getActivityList() {
        return ActivityUtils.getActivityList();
    }
}
