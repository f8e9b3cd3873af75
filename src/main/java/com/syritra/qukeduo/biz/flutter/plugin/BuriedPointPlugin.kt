/*
 * Forwards analytics events from Flutter, sent over the buriedPoint method channel, to
 * BuriedPoint. Each channel method reads its named arguments and substitutes an empty string or
 * zero when one is absent. The matching helper builds an ordered map of fixed keys such as
 * page_id, then merges in the caller's pms map. trackEvent hands the event name and that map on
 * unchanged.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import android.util.Log
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BuriedPointPlugin : FlutterActivityPlugin, MethodChannel.MethodCallHandler {
    private val tag = "tagBuriedPointPlugin"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.i(tag,"method = ${call.method} 、 arguments = ${call.arguments}")
        when (call.method) {
            "track" -> {
                // The raw pms map is passed as is and may be null when the argument is missing.
                trackEvent(call.argument<String>("name") ?: "", call.argument<Map<String, Any>>("pms"))
            }
            "clickElement" -> {
                val eleId = call.argument<String>("elementId") ?: ""
                val pageId = call.argument<String>("pageId") ?: ""
                // Defaults to 0 here, so the helper always receives a value and always writes
                // itemIndex.
                val itemIndex = call.argument<Int>("itemIndex") ?: 0
                val pms = call.argument<Map<String, Any>>("pms")
                trackElementClick(eleId, pageId, itemIndex, pms)
            }
            "pageEnter" -> {
                val pageId = call.argument<String>("pageId") ?: ""
                trackPageEnter(pageId, call.argument<Map<String, Any>>("pms"))
            }
            "pageExit" -> {
                val pageId = call.argument<String>("pageId") ?: ""
                val duration = call.argument<Int>("duration") ?: 0
                trackPageExit(pageId, duration, call.argument<Map<String, Any>>("pms"))
            }
            "pageRatio" -> {
                val pageId = call.argument<String>("pageId") ?: ""
                // Accepted as any Number because Dart may send an int or a double; for example, 1
                // becomes 1.0f.
                val ratio = call.argument<Number>("ratio")?.toFloat() ?: 0f
                trackPageRatio(pageId, ratio, call.argument<Map<String, Any>>("pms"))
            }
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onAttachedToActivity(flutterPluginBinding: ActivityPluginBinding) {}

    override fun onDetachedFromActivity() {}

    override fun onReattachedToActivityForConfigChanges(flutterPluginBinding: ActivityPluginBinding) {}

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val channel =
            MethodChannel(flutterPluginBinding.binaryMessenger, "native.util/buriedPoint")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    private fun trackEvent(eventName: String, rawPms: Map<String, Any>?) {
        BuriedPoint.trackEvent(eventName,rawPms)
    }
    private fun trackElementClick(eleId: String, pageId: String, itemIndex: Int?, pms: Map<String, Any>?) {
        val params = LinkedHashMap<String,Any>()
        params["ele_id"] = eleId
        params["page_id"] = pageId
        itemIndex?.let {
            params["itemIndex"] = it
        }
        // Merged after the fixed keys, so a pms entry with the same name replaces that key. For
        // example, a pms page_id of home overrides the pageId argument while keeping its position
        // in the map.
        if (pms != null && pms.isNotEmpty()) {
            params.putAll(pms)
        }
        trackEvent("click_element",params)
    }
    /**
     * Page enter, exit and ratio events differ only in event name and the extra duration or ratio
     * key.
     */
    private fun trackPageEnter(pageId: String, pms: Map<String, Any>?) {
        Log.i(tag,"打开页面 ： $pageId")
        val params = LinkedHashMap<String,Any>()
        params["page_id"] = pageId
        if (pms != null && pms.isNotEmpty()) {
            params.putAll(pms)
        }
        trackEvent("screen_view_qkd",params)
    }
    private fun trackPageExit(pageId: String, duration: Int, pms: Map<String, Any>?) {
        val params = LinkedHashMap<String,Any>()
        params["page_id"] = pageId
        // duration is whatever integer Flutter sent, with no unit conversion here.
        params["duration"] = duration
        if (pms != null && pms.isNotEmpty()) {
            params.putAll(pms)
        }
        trackEvent("screen_view_qkd_exit",params)
    }
    private fun trackPageRatio(pageId: String, ratio: Float, pms: Map<String, Any>?) {
        val params = LinkedHashMap<String,Any>()
        params["page_id"] = pageId
        params["ratio"] = ratio
        if (pms != null && pms.isNotEmpty()) {
            params.putAll(pms)
        }
        trackEvent("screen_view_ratio",params)
    }
}
