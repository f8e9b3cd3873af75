/*
 * Hands the engine's binary messenger to QkdAndroidViewPlugin when attached to an engine; the
 * other lifecycle callbacks do nothing.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import com.syritra.inc.qkd.native_app_bridging.plugin.QkdAndroidViewPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class MessengerPlugin : BridgePlugin {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = binding.binaryMessenger
        // The created instance is not stored here.
        QkdAndroidViewPlugin(messenger)
    }
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) { }
    override fun onAttachedToActivity(binding: ActivityPluginBinding) { }
    override fun onDetachedFromActivityForConfigChanges() { }
    override fun onDetachedFromActivity() { }
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { }
}
