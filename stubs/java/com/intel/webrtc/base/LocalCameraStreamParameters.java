// Stand-in for the Intel CS WebRTC client (not served): what the camera's stream carries.
package com.intel.webrtc.base;

import org.webrtc.VideoCapturerAndroid;

/**
 * Holds the camera stream's settings as given; getVideoCapturer throws WoogeenStreamException when
 * video is off, else returns a new capturer built without the width, height or fps.
 */
public class LocalCameraStreamParameters {
    private final boolean video;
    private final boolean audio;
    private final int width;
    private final int height;
    private final int fps;

    public LocalCameraStreamParameters(boolean video, boolean audio, int width, int height, int fps) {
        this.video = video;
        this.audio = audio;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    public VideoCapturerAndroid getVideoCapturer() throws WoogeenStreamException {
        if (!video) {
            throw new WoogeenStreamException("no video in this stream");
        }
        return new VideoCapturerAndroid();
    }

    public boolean hasVideo() {
        return video;
    }

    public boolean hasAudio() {
        return audio;
    }

    public int getResolutionWidth() {
        return width;
    }

    public int getResolutionHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }
}
