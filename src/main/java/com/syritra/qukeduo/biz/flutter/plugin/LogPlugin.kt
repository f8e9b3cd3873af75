/*
 * Receives log calls from Flutter on the "native.util/log" channel. Only error-level entries are
 * forwarded to ErrorReporter, and their message is also written to logcat under crash_flutter.
 * Every call, including unknown method names, is answered with an empty-string success, so the
 * Dart side always gets a reply.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import android.util.Log
import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.blankj.utilcode.util.Utils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 日志相关的插件，主要负责将flutter端的日志上报给Native
 */
class LogPlugin : FlutterActivityPlugin, MethodChannel.MethodCallHandler {


    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "native.util/log").also {
            it.setMethodCallHandler(this)
        }
    }

    /**
     * The channel made on attach is not stored, so there is nothing here to unregister.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // 只上报 Error 级别的日志
            "verbose" -> {
            }
            "debug" -> {
            }
            "info" -> {
            }
            "warn" -> {
            }
            "error" -> {
                // Any argument missing from the call comes back null. A null message logs as
                // "null" through toString, and Gson turns a null parameter map into the JSON text
                // null.
                val tag = call.argument<String>("tag")
                val message = call.argument<String>("message")
                val parameter = call.argument<Map<*, *>>("parameter")
                Log.i("crash_flutter", message.toString())
                ErrorReporter.getInstance().report(tag, message, Gson().toJson(parameter), Utils.getApp())
            }
        }
        result.success("")
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    }

    override fun onDetachedFromActivity() {
    }
}
