/*
 * Turns app-wide lifecycle signals into two small listener interfaces that Beehive uses.
 * observeForeground gives ForegroundDetector a callback registered under this class's name, and
 * maps its onForeground and onBackground calls to a single boolean. registerActivityCallbacks
 * builds one Application.ActivityLifecycleCallbacks that maps each activity callback to the
 * matching Lifecycle.Event. It registers that object with the Application returned by
 * Utils.getApplication(). The callbacks object is built only once, so it keeps the listener from
 * the first call.
 */
package com.syritra.beehive;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.syritra.beehive.util.ForegroundDetector;
import com.syritra.beehive.util.Utils;

public class AppLifecycleWatcher {
    private static final String TAG = AppLifecycleWatcher.class.getName();
    /**
     * Built lazily by registerActivityCallbacks and reused afterwards; it captures the listener
     * passed on that first call.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }

    /**
     * A null listener is allowed: the callback is still registered, but each method checks for
     * null and reports nothing.
     */
    void observeForeground(final ForegroundListener listener) {
        ForegroundDetector.register(TAG, new Utils.LifecycleCallback() {
            @Override
            public void onForeground() {
                if (listener != null)
                    listener.onForegroundChanged(true);
            }

            @Override
            public void onBackground() {
                if (listener != null)
                    listener.onForegroundChanged(false);
            }
        });
    }

    public interface ActivityEventListener {
        void onActivityEvent(Activity activity, Lifecycle.Event event);
    }

    /**
     * On a later call no new callbacks object is built: the listener passed then is ignored, and
     * the existing object is registered with the Application again.
     */
    void registerActivityCallbacks(final ActivityEventListener listener) {
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_CREATE);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_START);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_RESUME);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_PAUSE);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_STOP);
                }

                // Saving instance state has no Lifecycle.Event counterpart, so it is not forwarded
                // to the listener.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (listener != null)
                        listener.onActivityEvent(activity, Lifecycle.Event.ON_DESTROY);
                }
            };
        }
        Utils.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

}
