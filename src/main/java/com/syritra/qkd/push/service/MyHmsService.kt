/*
 * Wraps Huawei HMS messaging callbacks in a service subclass. Each override hands its arguments to
 * a JPush PluginHuaweiPlatformsService first and writes a log line afterwards.
 */
package com.syritra.qkd.push.service

import cn.jpush.android.service.PluginHuaweiPlatformsService
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.syritra.qkd.push.PushUtils

// 将华为通道的回调转交给极光的华为插件，并打印日志
class MyHmsService : HmsMessageService() {

    /**
     * This plugin object is constructed directly rather than started as a service, and every
     * override below shares it.
     */
    private val pluginService = PluginHuaweiPlatformsService()

    override fun onNewToken(token: String?) {
        pluginService.onNewToken(token)
        PushUtils.logInfo("华为通道 onNewToken = $token")
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        pluginService.onMessageReceived(message)
        PushUtils.logInfo("华为通道 onMessageReceived = $message")
    }

    override fun onMessageSent(messageId: String?) {
        pluginService.onMessageSent(messageId)
        PushUtils.logInfo("华为通道 onMessageSent = $messageId")
    }

    override fun onSendError(messageId: String?, e: Exception?) {
        pluginService.onSendError(messageId, e)
        // Only the message id is logged; the exception is passed to the plugin alone.
        PushUtils.logInfo("华为通道 onSendError = $messageId")
    }

    override fun onDeletedMessages() {
        pluginService.onDeletedMessages()
        PushUtils.logInfo("华为通道 onDeletedMessages")
    }
}
