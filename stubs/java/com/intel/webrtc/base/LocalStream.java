// Stand-in for the Intel CS WebRTC client (not served): a stream this device sends.
package com.intel.webrtc.base;

import org.webrtc.MediaStream;

public abstract class LocalStream {
    protected MediaStream mediaStream;
    protected boolean hasVideo;
    protected boolean hasAudio;

    public MediaStream getMediaStream() {
        return mediaStream;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public boolean hasAudio() {
        return hasAudio;
    }
}
