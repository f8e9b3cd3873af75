/*
 * Starts one shared Flutter engine and opens Flutter screens on it. initEngine starts Flutter,
 * runs the default Dart entrypoint, caches the engine under a fixed id and registers plugins.
 * openPage then sets that engine's initial route and launches one of two activities that attach to
 * it by the same id, so initEngine has to run first.
 */
package com.syritra.qukeduo.biz.flutter.engine

import android.content.Context
import android.net.Uri
import com.syritra.qukeduo.biz.flutter.QkdFlutterActivity
import com.syritra.qukeduo.biz.flutter.QkdTransparentFlutterActivity
import com.syritra.qukeduo.biz.flutter.plugin.PluginRegistrant
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.FlutterMain

object FlutterEngineManager {
    /**
     * Stays null until initEngine runs, and openPage skips setting the route while it is null.
     */
    private var engine: FlutterEngine? = null

    fun initEngine(context: Context) {
        FlutterMain.startInitialization(context)
        engine = FlutterEngine(context).also { engine ->
            val dartExecutor: DartExecutor? = engine.dartExecutor
            dartExecutor?.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            // Cached so the Flutter activities can attach to this engine by id
            FlutterEngineCache.getInstance().put("my_engine_id", engine)
            GeneratedPluginRegistrant.registerWith(engine)
            engine.plugins.add(PluginRegistrant())
        }

    }

    fun openPage(context: Context, uri: Uri, transparent: Boolean) {
        val builder = uri.buildUpon()
        if (transparent) {
            builder.appendQueryParameter("transparentMode", "true").appendQueryParameter("animated","0")
        }
        engine?.navigationChannel?.setInitialRoute(builder.build().toString())
        if (transparent) {
            val intent = QkdTransparentFlutterActivity.createIntentBuilder("my_engine_id")!!.build(context)
            intent.putExtra("background_mode", "transparent")
            context.startActivity(intent)
        } else {
            val intent = QkdFlutterActivity.createIntentBuilder("my_engine_id")!!.build(context)
            context.startActivity(intent)
        }
    }
}
