// Stand-in for the Flutter engine's embedding (not served): a splash screen of one drawable.
package io.flutter.embedding.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

public class DrawableSplashScreen implements SplashScreen {
    private final Drawable drawable;

    public DrawableSplashScreen(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        View view = new View(context);
        view.setBackground(drawable);
        return view;
    }
}
