/*
 * Receives log calls from Flutter on the "native.util/log" channel, where only "error" does any
 * work. It serializes the "parameter" map to JSON with Gson, writes the message to Logcat under
 * "crash_flutter" and passes tag, message, JSON and the application context to ErrorReporter. The
 * other levels are accepted and ignored, and every call, known or not, is answered with an empty
 * string.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.blankj.utilcode.util.Utils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LogPlugin : BridgePlugin, MethodChannel.MethodCallHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "native.util/log").setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "verbose" -> {

            }
            "debug" -> {

            }
            "info" -> {

            }
            "warn" -> {

            }
            "error" -> {
                val tag = call.argument("tag") as String?
                val msg = call.argument("message") as String?
                val params: Map<String, Any?>? = call.argument("parameter")
                val gson = Gson()
                // Gson turns a null map into the string "null", so the report always gets a JSON
                // string.
                val jsonStr = gson.toJson(params)
                // A missing message is logged as "null" through toString.
                Log.i("crash_flutter", msg.toString())
                ErrorReporter.getInstance().report(tag, msg, jsonStr, Utils.getApp() as Context)
            }
            else -> {}
        }
        result.success("")
    }

    override fun onDetachedFromActivityForConfigChanges() {}
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {}
    override fun onDetachedFromActivity() {}
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {}
}
