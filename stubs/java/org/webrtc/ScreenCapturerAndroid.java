// Stand-in for WebRTC, old Android API (not served): the screen as a video; not rebuilt.
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public ScreenCapturerAndroid(Intent permissionData, MediaProjection.Callback callback) {
    }

    @Override
    public void startCapture(int width, int height, int fps) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void dispose() {
    }
}
