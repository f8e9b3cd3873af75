// Stand-in for WebRTC, old Android API (not served): a camera or screen the video comes from.
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int fps);

    void stopCapture() throws InterruptedException;

    void dispose();
}
