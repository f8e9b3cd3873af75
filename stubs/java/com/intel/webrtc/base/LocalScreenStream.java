// Stand-in for the Intel CS WebRTC client (not served): the screen's stream.
package com.intel.webrtc.base;

public class LocalScreenStream extends LocalStream {
    public LocalScreenStream(LocalScreenStreamParameters parameters) {
        hasVideo = true;
        hasAudio = parameters.hasAudio();
        mediaStream = PCFactory.createMediaStream(parameters);
    }
}
