// Stand-in for the Flutter engine's embedding (not served): loads the engine before the first
// FlutterEngine. The stand-in has no native engine or Dart assets to load.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    public static void startInitialization(Context applicationContext) {
    }
}
