// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

/**
 * setParameters accepts any parameters and always returns true.
 */
public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters();

    public RtpSender(MediaStreamTrack track) {
        this.track = track;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
