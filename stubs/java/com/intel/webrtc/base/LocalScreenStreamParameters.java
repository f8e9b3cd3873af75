// Stand-in for the Intel CS WebRTC client (not served): what the screen's stream carries.
package com.intel.webrtc.base;

import android.content.Intent;
import android.media.projection.MediaProjection;

/**
 * Keeps the screen-capture permission Intent, MediaProjection callback, audio flag and size
 * exactly as given and only hands them back.
 */
public class LocalScreenStreamParameters {
    private final Intent permissionData;
    private final MediaProjection.Callback callback;
    private final boolean audio;
    private final int width;
    private final int height;

    public LocalScreenStreamParameters(Intent permissionData, MediaProjection.Callback callback, boolean audio, int width, int height) {
        this.permissionData = permissionData;
        this.callback = callback;
        this.audio = audio;
        this.width = width;
        this.height = height;
    }

    public Intent getPermissionData() {
        return permissionData;
    }

    public MediaProjection.Callback getCallback() {
        return callback;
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
}
