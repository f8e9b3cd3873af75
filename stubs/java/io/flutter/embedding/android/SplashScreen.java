// Stand-in for the Flutter engine's embedding (not served): what a Flutter activity shows until
// Flutter draws.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface SplashScreen {
    View createSplashView(Context context, Bundle savedInstanceState);
}
