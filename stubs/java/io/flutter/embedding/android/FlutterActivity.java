// Stand-in for the Flutter engine's embedding (not served): an activity that shows a Flutter engine,
// the cached one the intent names or one of its own, and attaches the engine's plugins to itself.
// Until Flutter draws (never, here) it shows the splash screen.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
    private static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String EXTRA_BACKGROUND_MODE = "background_mode";
    private FlutterEngine flutterEngine;
    private boolean engineFromHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String cachedEngineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        engineFromHost = cachedEngineId != null;
        if (engineFromHost) {
            flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + cachedEngineId + "'");
            }
        } else {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        }
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        boolean transparent = "transparent".equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE));
        FlutterView flutterView = new FlutterView(this,
                transparent ? FlutterView.RenderMode.texture : FlutterView.RenderMode.surface,
                transparent ? FlutterView.TransparencyMode.transparent : FlutterView.TransparencyMode.opaque);
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            flutterView.addView(splashScreen.createSplashView(this, savedInstanceState));
        }
        setContentView(flutterView);
    }

    /** Registers the generated plugins on an engine of the activity's own; a host's engine comes configured. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        if (!engineFromHost) {
            GeneratedPluginRegistrant.registerWith(flutterEngine);
        }
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity(this);
        if (!engineFromHost) {
            flutterEngine.destroy();
        }
        super.onDestroy();
    }

    /** Builds the intent of a Flutter activity that shows a cached engine. */
    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        protected CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}
