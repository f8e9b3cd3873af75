/*
 * Connects Flutter to a native network handler: on engine attach it builds a NetworkMethodHandler
 * on the engine's binary messenger. Every other lifecycle callback here is empty, so activity
 * changes and engine detach do nothing in this class.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import com.syritra.qukeduo.biz.flutter.engine.NetworkMethodHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * 网络请求 - 安卓原生实现网络请求，然后将结果返回给 flutter
 *
 */
class DataChannelPlugin : FlutterActivityPlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The new handler is not stored in a field, so this class keeps no reference it could
        // release in onDetachedFromEngine.
        NetworkMethodHandler(binding.binaryMessenger)
    }


    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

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
