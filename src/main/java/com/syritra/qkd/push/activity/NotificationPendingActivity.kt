/*
 * A short-lived activity that reads push data from its launching intent through PushManager,
 * reports a notification open only when that parsing returns a result, and calls finish() at the
 * end of onCreate.
 */
package com.syritra.qkd.push.activity

import android.app.Activity
import android.os.Bundle
import com.syritra.qkd.push.PushManager
import com.syritra.qkd.push.PushUtils

class NotificationPendingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PushUtils.logInfo("NotificationPendingActivity.onCreate")
        val pushInfo = PushManager.parsePushInfo(this)
        pushInfo?.also { PushManager.notifyNotificationOpen(this, it) }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        PushUtils.logInfo("NotificationPendingActivity.onDestroy")
    }
}
