/*
 * A Flutter plugin that acts as a composite: it owns a list of BridgePlugin instances and forwards
 * each engine and activity lifecycle callback to every one of them, in the order they were added.
 * The list is filled once in the constructor, and only when the running package name differs from
 * the one checked in isNotMainApp. Otherwise the list stays empty and every callback does nothing.
 * SdkInitializer.init runs before any child plugin is constructed.
 */
package com.syritra.inc.qkd.native_app_bridging

import android.util.Log
import com.syritra.inc.qkd.native_app_bridging.plugin2.AliOssPlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.BridgePlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.BuriedPointPlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.LogPlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.LoginPlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.MessengerPlugin
import com.syritra.inc.qkd.native_app_bridging.plugin2.SharePlugin
import com.blankj.utilcode.util.AppUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class NativeAppBridgingPlugin : FlutterPlugin, ActivityAware {

    /**
     * This list is written only in init, so the forwarding order below always equals the add
     * order.
     */
    private val plugins = mutableListOf<BridgePlugin>()

    init {
        if (isNotMainApp()){
            SdkInitializer.init()
            Log.i("mmm", "初始化sdk成功")
            val list = plugins
            Log.i("mmm", "添加插件")
            // The order of these add calls decides the order in which each lifecycle callback
            // reaches the plugins.
            list.add(LogPlugin())
            list.add(SharePlugin())
            list.add(BuriedPointPlugin())
            list.add(MessengerPlugin())
            list.add(AliOssPlugin())
            list.add(LoginPlugin())
            Log.i("mmm", "添加插件成功")
        }
    }

    // The SDK and the bridge plugins are only set up outside the main app
    private fun isNotMainApp(): Boolean {
        // The package names are compared by exact string equality.
        return "syritra.qukeduo.app" != AppUtils.getAppPackageName()
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Every child receives the same binding. Because forEach has no error handling, an
        // exception in one child stops the call from reaching the children after it.
        plugins.forEach { it.onAttachedToEngine(flutterPluginBinding) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugins.forEach { it.onDetachedFromEngine(binding) }
    }

    /**
     * Detaching for a configuration change is forwarded separately from a full detach, so children
     * receive the same distinction Flutter makes.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        plugins.forEach { it.onDetachedFromActivityForConfigChanges() }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        plugins.forEach { it.onReattachedToActivityForConfigChanges(binding) }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        plugins.forEach { it.onAttachedToActivity(binding) }
    }

    override fun onDetachedFromActivity() {
        plugins.forEach { it.onDetachedFromActivity() }
    }

}
