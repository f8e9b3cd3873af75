// Stand-in for WebRTC, old Android API (not served): makes peer connections, sources and tracks.
package org.webrtc;

import android.content.Context;

import java.util.List;

/**
 * Builds each object without reading its constraints, servers, capturer or source.
 */
public class PeerConnectionFactory {
    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    private final Options options;

    public PeerConnectionFactory(Options options) {
        this.options = options;
    }

    /**
     * Succeeds for any non-null context and loads nothing; the flags are ignored.
     */
    public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio, boolean initializeVideo, boolean videoHwAcceleration) {
        return context != null;
    }

    public static void enableCustomizedEncoderFactory(boolean enable) {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public void setVideoHwAccelerationOptions(EglBase.Context localContext, EglBase.Context remoteContext) {
    }

    public void dispose() {
    }
}
