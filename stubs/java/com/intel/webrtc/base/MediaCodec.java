// Stand-in for the Intel CS WebRTC client (not served): the codecs a connection may prefer.
package com.intel.webrtc.base;

public final class MediaCodec {
    public enum VideoCodec {
        VP8,
        VP9,
        H264
    }

    public enum AudioCodec {
        OPUS,
        PCMU,
        PCMA
    }

    private MediaCodec() {
    }
}
