/*
 * Tracks app-wide activity state through lifecycle callbacks that register installs on the
 * Application. It counts activities that are started but not yet stopped, and it remembers the
 * activity that resumed last. Until register is called the count is 0, so isInBackground reports
 * true.
 */
package com.syritra.qukeduo.basebusiness.module.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityTracker {
    private var activeCount = 0
    /**
     * Set on each resume and never cleared on pause or destroy, so it can still point to an
     * activity that has finished.
     */
    var currentActivity: Activity? = null
    val isInBackground
        get() = activeCount == 0

    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }

            // On an A-to-B switch, B starts before A stops, so the count goes 1→2→1 and never
            // reads as background partway through.
            override fun onActivityStarted(activity: Activity) {
                activeCount++
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity) {
                activeCount--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            }
        })
    }
}
