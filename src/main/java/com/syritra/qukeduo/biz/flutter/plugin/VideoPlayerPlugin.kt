/*
 * Serves the "native.util/tool" channel from Flutter. A videoPlayer call opens the
 * /vod/pager/wordvod route through ARouter with the given videoId, using the activity kept by the
 * activity lifecycle callbacks. Any other method name is answered with notImplemented.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 播放器插件
 */
class VideoPlayerPlugin : FlutterActivityPlugin, MethodChannel.MethodCallHandler {

    /**
     * Null outside the window between activity attach and detach; a videoPlayer call made then
     * opens nothing.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, "native.util/tool").also {
            it.setMethodCallHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "videoPlayer" -> {
                // Null if Flutter omits videoId; it is passed to the route unchanged.
                val videoId = call.argument<String>("videoId")
                activity?.let {
                    ARouter.getInstance()
                        .build("/vod/pager/wordvod")
                        .withString("videoId", videoId)
                        .navigation(it)
                }
                // Reported as success whether or not an activity was there to navigate from.
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The activity is held from attach until onDetachedFromActivity. Config changes replace it
        // with the recreated activity.
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

}
