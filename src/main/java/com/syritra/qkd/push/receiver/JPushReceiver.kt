/*
 * Handles JPush callbacks. Registration ids are forwarded to PushManager. A notification open is
 * turned into a PushInfo and handed to NotificationPendingActivity as a serialized extra. Command
 * result 10000 logs a vendor token, and the remaining callbacks only log.
 */
package com.syritra.qkd.push.receiver

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.syritra.qkd.push.PushManager
import com.syritra.qkd.push.PushUtils
import com.syritra.qkd.push.activity.NotificationPendingActivity
import com.syritra.qkd.push.payload.PushInfo

class JPushReceiver : JPushMessageReceiver() {
    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        PushUtils.logInfo("极光通道，onRegister ： registrationId = $registrationId")
        PushManager.notifyRegister(context, registrationId)
    }

    override fun onMessage(context: Context, customMessage: CustomMessage) {
        super.onMessage(context, customMessage)
        PushUtils.logInfo("极光通道，onMessage")
    }

    override fun onNotifyMessageArrived(context: Context, msg: NotificationMessage) {
        super.onNotifyMessageArrived(context, msg)
        PushUtils.logInfo("极光通道，onNotifyMessageArrived")
    }

    override fun onNotifyMessageOpened(context: Context, msg: NotificationMessage) {
        PushUtils.logInfo("极光通道，onNotifyMessageOpened")
        // Here romType is fixed at -1, unlike PushHelper, which reads rom_type from JSON. Null
        // title, content and extras become empty strings, while msgId is passed through as given.
        val pushInfo = PushInfo(
            msgId = msg.msgId,
            content = msg.notificationContent ?: "",
            extras = msg.notificationExtras ?: "",
            title = msg.notificationTitle ?: "",
            romType = -1,
            channel = PushUtils.vendorName(-1)
        )
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            // The extra key matches the one PushHelper.getPushInfo checks first.
            val intent = Intent(context, NotificationPendingActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("j_push_msg_index", pushInfo)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            PushUtils.logError(e)
        }
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        PushUtils.logInfo("极光通道，onConnected，getRegistrationID = ${JPushInterface.getRegistrationID(context)}")
    }

    override fun onCommandResult(context: Context?, cmdMsg: CmdMessage?) {
        super.onCommandResult(context, cmdMsg)
        PushUtils.logInfo("onCommandResult：cmdmsg = $cmdMsg")
        // Only command 10000 with a non-null extra bundle is handled; its token and platform are
        // logged, not stored or forwarded.
        if (cmdMsg != null && cmdMsg.cmd == 10000 && cmdMsg.extra != null) {
            val token: String = cmdMsg.extra.getString("token")
            val type = cmdMsg.extra.getInt("platform")
            PushUtils.logInfo("获取到 ${PushUtils.vendorName(type)} 的token:$token")
        }
    }
}
