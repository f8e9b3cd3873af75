/*
 * Flutter host activity that adds a plugin when its engine is configured. The plugin registers a
 * native platform-view factory under the view type "test_view". Each view it builds is a centered
 * black TextView with fixed text. getView and dispose only log.
 */
package syritra.qukeduo.app.unit.test

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.jetbrains.anko.backgroundColor

class FlutterReleaseTestActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Adding the plugin to the engine's registry makes the engine call its onAttachedToEngine
        // with this engine's binding.
        flutterEngine.plugins.add(MyPlugin())
    }


    class MyPlugin : FlutterPlugin {
        override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
            // The "test_view" string must match the viewType the Dart side asks for.
            // StandardMessageCodec is the codec for the creation params that reach create.
            binding.platformViewRegistry.registerViewFactory("test_view", object : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
                override fun create(
                    context: Context,
                    viewId: Int,
                    args: Any?
                ): PlatformView {
                    // Each create call builds a new PlatformView, so each embedded view has its
                    // own TextView.
                    return object : PlatformView {
                        // One TextView is built per platform view and returned by every getView call.
                        private val textView: TextView = TextView(context).apply {
                            backgroundColor = Color.BLACK
                            text = "mmmmmmm"
                            gravity = Gravity.CENTER
                        }

                        override fun getView(): View {
                            Log.i("mmm", "getView")
                            return textView
                        }

                        override fun dispose() {
                            Log.i("mmm", "dispose")
                        }

                    }
                }

            })
        }

        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

        }

    }
}
