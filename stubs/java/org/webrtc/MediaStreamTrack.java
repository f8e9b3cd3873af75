// Stand-in for WebRTC, old Android API (not served): a track of a media stream.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private final String kind;

    protected MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return kind;
    }
}
