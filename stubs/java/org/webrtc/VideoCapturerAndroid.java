// Stand-in for WebRTC, old Android API (not served): the device's camera. The camera is a device
// and is not rebuilt; the capturer keeps its settings.
package org.webrtc;

import android.hardware.Camera;

public class VideoCapturerAndroid implements CameraVideoCapturer {
    private Camera.Parameters parameters;
    private boolean frontCamera = true;

    @Override
    public void startCapture(int width, int height, int fps) {
    }

    @Override
    public void stopCapture() throws InterruptedException {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void switchCamera(CameraSwitchHandler handler) {
        frontCamera = !frontCamera;
        handler.onCameraSwitchDone(frontCamera);
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        this.parameters = parameters;
    }

    public Camera.Parameters getCameraParameters() {
        return parameters;
    }
}
