/*
 * Joins the engine and activity lifecycle contracts into one type, so PluginRegistrant can forward
 * both to each plugin.
 */
package com.syritra.qukeduo.biz.flutter.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware

interface FlutterActivityPlugin : FlutterPlugin, ActivityAware
