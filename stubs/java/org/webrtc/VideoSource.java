// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

public class VideoSource {
    public void dispose() {
    }
}
