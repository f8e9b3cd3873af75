/*
 * Sets up JPush and keeps two lists of listeners: registration listeners, which notifyRegister
 * calls with a token, and notification-open listeners, which notifyNotificationOpen calls with an
 * Activity and PushInfo. Listeners run in list order on the caller's thread.
 */
package com.syritra.qkd.push

import android.app.Activity
import android.app.Application
import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.syritra.qkd.push.payload.PushHelper
import com.syritra.qkd.push.payload.PushInfo

object PushManager {
    private val registerCallbacks: MutableList<(Context?, String?) -> Unit> = mutableListOf()
    private val notificationOpenCallbacks: MutableList<(Activity, PushInfo) -> Unit> = mutableListOf()
    fun init(context: Context, debug: Boolean) {
        // Throws ClassCastException if the application context is not an Application.
        val application = context.applicationContext as Application
        JPushInterface.setDebugMode(debug)
        JPushInterface.init(application)
    }

    fun addRegisterCallback(onRegister: (Context?, String?) -> Unit) {
        // Removing and then adding keeps each lambda in the list once and moves it to the end.
        // Kotlin lambdas compare by reference, so a newly created lambda is never treated as a
        // duplicate.
        if (registerCallbacks.contains(onRegister)) {
            registerCallbacks.remove(onRegister)
        }
        registerCallbacks.add(onRegister)
    }

    fun addNotificationOpenCallback(onNotificationOpen: (Activity, PushInfo) -> Unit) {
        if (notificationOpenCallbacks.contains(onNotificationOpen)) {
            notificationOpenCallbacks.remove(onNotificationOpen)
        }
        notificationOpenCallbacks.add(onNotificationOpen)
    }

    fun notifyNotificationOpen(activity: Activity, pushInfo: PushInfo) {
        notificationOpenCallbacks.forEach {
            it.invoke(activity, pushInfo)
        }
    }

    /**
     * internal restricts who can trigger registration callbacks to code in this module.
     */
    internal fun notifyRegister(context: Context?, token: String?) {
        registerCallbacks.forEach {
            it.invoke(context, token)
        }
    }

    fun parsePushInfo(activity: Activity): PushInfo? {
        return PushHelper().getPushInfo(activity)
    }
}
