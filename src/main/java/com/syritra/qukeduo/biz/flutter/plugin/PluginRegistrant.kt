/*
 * Acts as one Flutter plugin that forwards every engine and activity lifecycle callback to a fixed
 * list of FlutterActivityPlugin instances, in list order. Each registrant builds its own instances
 * once and reuses them across attach and detach cycles. GuideScorePlugin still shares one channel
 * through its companion, whichever registrant attached last.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

/**
 * 包含所有用到的插件
 */
class PluginRegistrant : FlutterPlugin, ActivityAware {

    /**
     * Each plugin receives every callback in this order, so the earlier entries set up their
     * channels before the later ones on each attach.
     */
    private val plugins = mutableListOf<FlutterActivityPlugin>().apply {
        add(LogPlugin())
        add(SharePlugin())
        add(BuriedPointPlugin())
        add(VideoPlayerPlugin())
        add(DataChannelPlugin())
        add(AliOssPlugin())
        add(GuideScorePlugin())
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugins.forEach {
            it.onAttachedToEngine(binding)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugins.forEach {
            it.onDetachedFromEngine(binding)
        }
    }

    override fun onDetachedFromActivity() {
        plugins.forEach {
            it.onDetachedFromActivity()
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        plugins.forEach {
            it.onReattachedToActivityForConfigChanges(binding)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        plugins.forEach {
            it.onAttachedToActivity(binding)
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        plugins.forEach {
            it.onDetachedFromActivityForConfigChanges()
        }
    }
}
