// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

public interface OnVideoChangeListener {
    void onVideoModeChanging(int currentMode, int nextMode);

    void onVideoModeChanged();
}
