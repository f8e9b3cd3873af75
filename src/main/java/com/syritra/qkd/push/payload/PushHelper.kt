/*
 * Extracts a PushInfo from an activity's intent. It first looks for a serialized extra, and
 * otherwise parses JSON from the intent's data URI or its JMessageExtra string. When the JSON
 * route yields a result, the open is reported to JPush with that message id and rom type. A
 * serialized extra skips that report.
 */
package com.syritra.qkd.push.payload

import android.app.Activity
import com.syritra.qkd.push.PushUtils
import org.json.JSONObject

class PushHelper {
    companion object

    fun getPushInfo(activity: Activity): PushInfo? {
        // This key is the one JPushReceiver.onNotifyMessageOpened attaches, so intents it launches
        // are resolved here without any JSON parsing.
        var pushInfo = activity.intent?.getSerializableExtra("j_push_msg_index") as? PushInfo
        if (null == pushInfo) {
            val json1 = activity.intent?.data?.toString() ?: ""
            val json2 = activity.intent?.extras?.getString("JMessageExtra") ?: ""
            PushUtils.run {
                logInfo("解析${activity.javaClass.simpleName}")
                logInfo("mayHwPushInfo = $json1")
                logInfo("mayOtherPushInfo =$json2")
            }
            // The data URI text is tried before the extras string, and the first one that parses
            // wins.
            pushInfo = parsePushInfos(json1, json2)
            pushInfo?.also {
                cn.jpush.android.api.JPushInterface.reportNotificationOpened(
                    activity,
                    it.msgId,
                    it.romType.toByte()
                )
            }
        }
        if (null == pushInfo) {
            PushUtils.logInfo("未获取到推送消息")
            return null
        }

        PushUtils.logInfo("获取到推送消息 ： $pushInfo")
        return pushInfo
    }

    private fun parsePushInfos(vararg json: String): PushInfo? {
        var pushInfo: PushInfo? = null
        for (str in json) {
            pushInfo = parsePushInfo(str)
            if (null != pushInfo) {
                break
            }
        }
        return pushInfo
    }

    /**
     * Missing keys fall back to defaults rather than failing: optString gives an empty string and
     * optInt gives 0. Only input that is not JSON object text throws; that exception is logged and
     * the method returns null.
     */
    private fun parsePushInfo(jsonData: String): PushInfo? {
        return try {
            val data = JSONObject(jsonData)
            val msgId = data.optString("msg_id")
            val romType = data.optInt("rom_type")
            val title = data.optString("n_title")
            val content = data.optString("n_content")
            // The n_extras object is kept as JSON text, or as an empty string when it is absent or
            // not an object.
            val extras = data.optJSONObject("n_extras")?.toString() ?: ""
            PushInfo(
                msgId = msgId,
                content = content,
                extras = extras,
                title = title,
                romType = romType,
                channel = PushUtils.vendorName(romType)
            )
        } catch (e: Exception) {
            PushUtils.logError(e)
            null
        }
    }
}
