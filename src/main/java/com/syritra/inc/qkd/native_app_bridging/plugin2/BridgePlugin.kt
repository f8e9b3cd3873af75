/*
 * Combines FlutterPlugin and ActivityAware into one type implemented by the plugins in this
 * package.
 */
package com.syritra.inc.qkd.native_app_bridging.plugin2

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware

interface BridgePlugin : FlutterPlugin, ActivityAware {
}
