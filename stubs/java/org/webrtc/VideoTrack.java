// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    public VideoTrack(String id) {
        super(id, "video");
    }
}
