// Stand-in for the Flutter engine's embedding (not served): makes the platform views of one type.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    /** createArgsCodec decodes the creation arguments Dart sends; the stand-in's arrive decoded. */
    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
