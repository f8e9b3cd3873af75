// Stand-in for the Flutter engine's embedding (not served): what an activity-aware plugin gets of
// the activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
