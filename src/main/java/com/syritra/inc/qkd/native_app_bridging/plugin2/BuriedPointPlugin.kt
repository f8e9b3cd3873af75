/*
 * Forwards analytics events from the "native.util/buriedPoint" channel to BuriedPoint.trackEvent.
 * Each method name maps to a helper that builds a map of fixed keys such as page_id, merges the
 * caller's pms into it and tracks it under a fixed event name. Missing string arguments default to
 * an empty string and missing numbers to 0. Unknown method names are ignored, and calls are not
 * answered through result.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import android.util.Log
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Flutter打点插件，<br>
 *     负责 Flutter回传的打点数据对接Android客户端
 */
class BuriedPointPlugin : BridgePlugin, MethodChannel.MethodCallHandler {

    private val tag = "tagBuriedPointPlugin"

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        Log.i(tag, "method = ${call.method} 、 arguments = ${call.arguments}")

        when (call.method) {
            "track" -> {
                // Generic events pass the name and parameters through unchanged; either may be
                // null.
                track(call.argument("name"), call.argument("pms"))
            }
            "clickElement" -> {
                // Because itemIndex defaults to 0 here, the itemIndex key is always present in
                // click events.
                trackClickElement(call.argument("elementId") ?: "", call.argument("pageId") ?: "", call.argument("itemIndex") ?: 0, call.argument("pms"))
            }
            "pageEnter" -> {
                trackPageEnter(call.argument("pageId") ?: "", call.argument("pms"))
            }
            "pageExit" -> {
                trackPageExit(call.argument("pageId") ?: "", call.argument("duration") ?: 0, call.argument("pms"))
            }
            "pageRatio" -> {
                // Dart may send the ratio as an int or a double, so it is read as Number and
                // converted to Float, defaulting to 0.
                trackPageRatio(call.argument("pageId") ?: "", call.argument<Number>("ratio")?.toFloat() ?: 0.toFloat(), call.argument("pms"))
            }
            else -> {

            }
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "native.util/buriedPoint").setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}

    /**
     * 通用打点
     *
     * @param name 打点事件名称
     * @param pms 打点参数
     */
    private fun track(name: String?, pms: Map<String, Any>?) {
        BuriedPoint.trackEvent(name, pms)
    }

    /**
     * 元素点击打点
     *
     * @param elementId 元素ID
     * @param pageId 页面ID
     * @param itemIndex 列表item位置
     * @param pms 打点参数
     */
    private fun trackClickElement(elementId: String, pageId: String, itemIndex: Int?, pms: Map<String, Any>?) {
        val transPms: MutableMap<String, Any> = mutableMapOf()
        transPms["ele_id"] = elementId
        transPms["page_id"] = pageId
        itemIndex?.let { transPms["itemIndex"] = it }

        // pms is merged after the fixed keys, so a caller entry such as page_id replaces the value
        // set above.
        if (!pms.isNullOrEmpty()) transPms.putAll(pms)
        track("click_element", transPms)
    }

    /**
     * 进入页面打点
     *
     * @param pageId 页面ID
     * @param pms 打点参数
     */
    private fun trackPageEnter(pageId: String, pms: Map<String, Any>?) {
        Log.i(tag, "打开页面 ： $pageId")

        val transPms: MutableMap<String, Any> = mutableMapOf()
        transPms["page_id"] = pageId
        if (!pms.isNullOrEmpty()) transPms.putAll(pms)
        track("screen_view_qkd", transPms)
    }

    /**
     * 离开页面打点
     *
     * @param pageId 页面ID
     * @param duration 页面停留时长
     * @param pms 打点参数
     */
    private fun trackPageExit(pageId: String, duration: Int, pms: Map<String, Any>?) {
        val transPms: MutableMap<String, Any> = mutableMapOf()
        transPms["page_id"] = pageId
        // A missing duration arrives here as 0 from onMethodCall.
        transPms["duration"] = duration
        if (!pms.isNullOrEmpty()) transPms.putAll(pms)
        track("screen_view_qkd_exit", transPms)
    }

    /**
     * 展示比例打点
     *
     * @param pageId 页面ID
     * @param ratio 展示比例
     * @param pms 打点参数
     */
    private fun trackPageRatio(pageId: String, ratio: Float, pms: Map<String, Any>?) {
        val transPms: MutableMap<String, Any> = mutableMapOf()
        transPms["page_id"] = pageId
        transPms["ratio"] = ratio
        if (!pms.isNullOrEmpty()) transPms.putAll(pms)
        track("screen_view_ratio", transPms)
    }
}
