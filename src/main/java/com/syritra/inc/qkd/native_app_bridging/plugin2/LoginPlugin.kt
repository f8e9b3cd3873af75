/*
 * Opens FlutterLoginActivity when Flutter calls "openLogin" on the "native_app_bridging" channel.
 * The current activity is tracked through the ActivityAware callbacks and cleared on both detach
 * callbacks, so the login screen opens only while an activity is attached; otherwise the call is
 * ignored. The call is not answered through result.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import android.app.Activity
import android.content.Intent
import com.syritra.inc.qkd.native_app_bridging.login.FlutterLoginActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LoginPlugin : BridgePlugin, MethodChannel.MethodCallHandler {

    /**
     * Set on attach and reattach, cleared on detach, so it is null between a configuration-change
     * detach and the reattach.
     */
    private var activity: Activity? = null

    lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel =
            MethodChannel(binding.binaryMessenger, "native_app_bridging")
        channel.setMethodCallHandler(this)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivityForConfigChanges() {
        activity = null
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        if (call.method == "openLogin") {
            activity?.let {
                //跳转登录
                val intent = Intent()
                // The activity is used as the Intent context, so no new-task flag is needed.
                intent.setClass(it, FlutterLoginActivity::class.java)
                it.startActivity(intent)
            }
        }
    }
}
