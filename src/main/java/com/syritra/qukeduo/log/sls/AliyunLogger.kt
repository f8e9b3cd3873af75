/*
 * Builds Aliyun SLS log entries and posts them asynchronously through a LOGClient fetched from
 * Beehive's LogTrackerCore at construction. Each logging method creates a LogGroup whose source is
 * the device's current IP, fills one Log with key/value contents, adds it to the group and posts
 * the group to project "qkd". The logGoods overloads each fill the next missing argument with null
 * until the full version does the work. The two logError overloads share buildLog for the uid,
 * channel, app and device fields. Only the overload that takes a callback reports completion,
 * through PostLogCallback.
 */
package com.syritra.qukeduo.log.sls

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.aliyun.sls.android.sdk.LOGClient
import com.aliyun.sls.android.sdk.LogException
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback
import com.aliyun.sls.android.sdk.model.Log
import com.aliyun.sls.android.sdk.model.LogGroup
import com.aliyun.sls.android.sdk.request.PostLogRequest
import com.aliyun.sls.android.sdk.result.PostLogResult
import com.google.gson.Gson
import com.syritra.beehive.Beehive
import com.syritra.beehive.LogTrackerCore
import com.syritra.qukeduo.core.DeviceInfo
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.log.callback.LogCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * 阿里云日志埋点
 *
 */

class AliyunLogger {

    /**
     * Nullable: when null, logGoods and the Flutter logError skip posting silently, while the
     * callback logError reports onFailure.
     */
    private var client: LOGClient?

    init {
        // Resolved once per instance, and the cast requires the registered core to be a
        // LogTrackerCore.
        client = (Beehive.getInstance().getCore(LogTrackerCore::class.java) as LogTrackerCore).getLogClient()
    }

    /**
     * 商品
     */
    fun logGoods(cps: Int, isTest:Boolean, uid: Int,userAgent:String,userChannelExt:String,channel: Int,userChannelTime:String) {
        // Each shorter overload passes null for the next optional parameter (extras, then logName,
        // then callback) and delegates onward.
        logGoods(cps, null,isTest,uid,userAgent,userChannelExt,channel,userChannelTime)
    }

    fun logGoods(cps: Int, extras: HashMap<String, String>?, isTest:Boolean,  uid: Int,userAgent:String,userChannelExt:String,channel: Int,userChannelTime:String) {
        logGoods(cps, extras, null, isTest, uid,userAgent,userChannelExt,channel,userChannelTime)
    }

    fun logGoods(
        cps: Int,
        extras: HashMap<String, String>?,
        logName: String?,
        isTest:Boolean,
    uid: Int,userAgent:String,userChannelExt:String,channel: Int,userChannelTime:String) {
        logGoods(cps, extras, logName, null, isTest, uid,userAgent,userChannelExt,channel,userChannelTime)
    }

    fun logGoods(
        cps: Int,
        extras: HashMap<String, String>?,
        logName: String?,
        callback: LogCallback?,
        isTest:Boolean,
    uid: Int,userAgent:String,userChannelExt:String,channel: Int,userChannelTime:String) {
        // In test mode logGoods logs nothing, unlike logError, which sends test entries to a
        // separate logstore instead.
        if(isTest){return}

        val logGroup: LogGroup = createLogGroup()

        val access = Log()
        // Caller extras are copied first, and the fixed keys below are added afterwards.
        if (!extras.isNullOrEmpty() && extras.isNotEmpty()) {
            extras.entries.forEach { entry ->
                access.PutContent(entry.key, entry.value)
            }
        }

        // The uid is written under both uidstr and uid as the same decimal string.
        access.PutContent("uidstr", uid.toString())
        access.PutContent("uid", uid.toString())
        access.PutContent("path", "/goods")
        val infoMap: HashMap<String, Any> = HashMap()
        infoMap["cps"] = cps
        // Example: cps 5 becomes params {"cps":"5"}, because toJsonString quotes every value.
        access.PutContent("params", toJsonString(infoMap))
        access.PutContent("__userAgent__", userAgent)
        access.PutContent("host","ANDROID")
        // Epoch milliseconds at the moment the entry is built.
        access.PutContent("r", System.currentTimeMillis().toString())
        access.PutContent("channelExt", userChannelExt)
        access.PutContent("channel", channel.toString())
        access.PutContent("channelTime", userChannelTime)


        logGroup.PutLog(access)

        try {
            // Posted with no completion callback, to logName or to access_log when logName is null
            // or empty. A null client skips the post, and a LogException raised on submission is
            // only printed.
            client?.asyncPostLog(
                PostLogRequest(
                    "qkd",
                    if (logName.isNullOrEmpty()) "access_log" else logName,
                    logGroup
                ),
                null
            )
        } catch (e: LogException) {
            e.printStackTrace()
        }
    }

    /**
     * Topic is always access_log. Source is the Wi-Fi IP on Wi-Fi, otherwise getIPAddress(true);
     * an empty address becomes " no ip ".
     */
    fun createLogGroup(): LogGroup {
        val currentNetworkIP =
            if (NetworkUtils.isWifiConnected()) NetworkUtils.getIpAddressByWifi() else NetworkUtils.getIPAddress(true)
        return LogGroup("access_log", if (TextUtils.isEmpty(currentNetworkIP)) " no ip " else currentNetworkIP)
    }

    /**
     * Builds a flat JSON-style object by hand. Each key and each value's string form is wrapped in
     * double quotes, and then the trailing comma is removed. For example, {cps=5} gives
     * {"cps":"5"}. It expects at least one entry, because the comma removal always runs.
     */
    fun toJsonString(map: HashMap<String, Any>): String {
        val sb = java.lang.StringBuilder()
        for (s in map.keys) {
            sb.append(String.format("\"%s\"", s))
            sb.append(":")
            sb.append(String.format("\"%s\"", map[s]))
            sb.append(",")
        }
        sb.deleteCharAt(sb.length - 1)
        return String.format("{%s}", sb.toString())
    }

    /**
     * Flutter-side error entry sent without any completion callback. Here isTest chooses
     * app_log_test over app_log rather than suppressing the log.
     */
    fun logError(tag: String, message: String, exception: String,isTest:Boolean,uid: Int,channel: Int,context:Context) {
        val logGroup: LogGroup = createLogGroup()

        val access = buildLog(uid,channel,context)
        access.PutContent("logLevel", "Error")
        access.PutContent("subtag", "Android Flutter")
        access.PutContent("tag", tag)
        access.PutContent("message", message)
        access.PutContent("exception", exception)

        logGroup.PutLog(access)

        try {
            client?.asyncPostLog(
                PostLogRequest(
                    "qkd",
                    if(isTest) "app_log_test" else "app_log",
                    logGroup
                ),
                null
            )
        } catch (e: LogException) {
            e.printStackTrace()
        }
    }

    /**
     * Native-side error entry whose outcome reaches the callback. It gets onFailure for a null
     * client or a submission LogException; otherwise it gets whatever PostLogCallback relays from
     * the SDK.
     */
    fun logError(
        tag: String,
        message: String,
        exception: String,
        isTest:Boolean,
        callback: LogCallback?,
    uid: Int,channel: Int,context:Context) {
        val logGroup: LogGroup = createLogGroup()

        val access = buildLog(uid,channel,context)
        access.PutContent("logLevel", "Error")
        access.PutContent("subtag", "Android Native")
        access.PutContent("tag", tag)
        access.PutContent("message", message)
        access.PutContent("exception", exception)

        logGroup.PutLog(access)

        // Checked before posting so the caller still hears about a missing client, which the safe
        // call below would otherwise drop without notice.
        if (client == null) {
            callback?.onFailure()
            return
        }
        try {
            client?.asyncPostLog(
                PostLogRequest(
                    "qkd",
                    if(isTest) "app_log_test" else "app_log",
                    logGroup
                ),
                PostLogCallback(callback)
            )
        } catch (e: LogException) {
            e.printStackTrace()
            callback?.onFailure()
        }
    }

    /**
     * Shared contents for both logError overloads: uid and channel as strings, app and device
     * details each serialized by Gson into a nested JSON string, and a formatted local time.
     */
    private fun buildLog(uid: Int,channel: Int,context:Context):Log {
        val access = Log()
        access.PutContent("uid", uid.toString())
        access.PutContent("channel", channel.toString())
        access.PutContent("app",
            HashMap<String,String>().apply {
                put("id", AppUtils.getAppPackageName())
                put("build", "${AppUtils.getAppVersionCode()}")
                put("version", AppUtils.getAppVersionName())
            }.run {
                Gson().toJson(this)
            }
        )
        access.PutContent("device",
            HashMap<String,String>().apply {
                put("os", "Android")
                put("version", DeviceInfo.getOsVersion())
                put("sdkVersion", Build.VERSION.SDK_INT.toString())
                put("type", "${DeviceInfo.getBrand()} ${DeviceInfo.getModel()}")
                put("abi", DeviceInfo.getAbis())
                // The region comes from the SIM through the supplied Context, which is why both
                // logError overloads need one.
                put("regionCode",DeviceInfo.getSimCountry(context))
            }.run {
                Gson().toJson(this)
            }
        )

        // A new SimpleDateFormat is built on each call, using the default locale and time zone.
        access.PutContent("time", SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5 HH:mm:ss").format(Date()))

        return access
    }

    /**
     * Adapts the SDK's completion callback to LogCallback and drops the request, result and
     * exception details. A null callback makes both paths do nothing.
     */
    class PostLogCallback(private val callback: LogCallback?) : CompletedCallback<PostLogRequest, PostLogResult> {

        override fun onFailure(request: PostLogRequest?, e: LogException?) {
            handleFailure(request, e)
        }

        override fun onSuccess(request: PostLogRequest?, result: PostLogResult?) {
            handleSuccess(request, result)
        }

        fun handleSuccess(request: PostLogRequest?, result: PostLogResult?) {
            callback?.onSuccess()
        }

        fun handleFailure(request: PostLogRequest?, e: LogException?) {
            callback?.onFailure()
        }
    }
}
