// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

public class AudioSource {
    public void dispose() {
    }
}
