// Stand-in for the Intel CS WebRTC client (not served): the camera's stream.
package com.intel.webrtc.base;

public class LocalCameraStream extends LocalStream {
    public LocalCameraStream(LocalCameraStreamParameters parameters) throws WoogeenStreamException {
        hasVideo = parameters.hasVideo();
        hasAudio = parameters.hasAudio();
        mediaStream = PCFactory.createMediaStream(parameters);
    }
}
