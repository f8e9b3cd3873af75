// Stand-in for the GeneratedPluginRegistrant that the Flutter host build generates (not in the tree):
// it registers the Flutter plugins of this tree on an engine.
package io.flutter.plugins;

import com.syritra.inc.qkd.native_app_bridging.NativeAppBridgingPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import video.plugin.app.qukeduo.syritra.qkd_audio_recorder.QkdAudioRecorderPlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new NativeAppBridgingPlugin());
        flutterEngine.getPlugins().add(new QkdAudioRecorderPlugin());
    }
}
