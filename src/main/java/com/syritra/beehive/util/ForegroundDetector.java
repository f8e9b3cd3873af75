package com.syritra.beehive.util;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells callbacks when the app comes to the foreground or goes to the background. One callback
 * per tag: registering a tag again replaces its earlier callback.
 */
public class ForegroundDetector {
    private static final Map<String, com.blankj.utilcode.util.Utils.OnAppStatusChangedListener> listeners =
            new HashMap<>();

    public static synchronized void register(String tag, final Utils.LifecycleCallback callback) {
        com.blankj.utilcode.util.Utils.OnAppStatusChangedListener listener =
                new com.blankj.utilcode.util.Utils.OnAppStatusChangedListener() {
                    @Override
                    public void onForeground(Activity activity) {
                        callback.onForeground();
                    }

                    @Override
                    public void onBackground(Activity activity) {
                        callback.onBackground();
                    }
                };
        com.blankj.utilcode.util.Utils.OnAppStatusChangedListener old = listeners.put(tag, listener);
        if (old != null) {
            AppUtils.unregisterAppStatusChangedListener(old);
        }
        AppUtils.registerAppStatusChangedListener(listener);
    }
}
