/*
 * Stream settings (fps, kbps, profile name and a nested aspect ratio) parsed from JSON by Gson
 * through parseData, with plain accessors.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class VideoProfile {
    /**
     * fps : 30
     * kbps : 3500
     * profile : high
     * aspectRatio : {"w":16,"h":9}
     */

    public int fps;
    public int kbps;
    public String profile;
    /**
     * Filled from the nested aspectRatio object; it stays null when the key is missing, so callers
     * must check it before reading w or h.
     */
    public AspectRatio aspectRatio;

    /**
     * Null or empty text returns null instead of a default profile; absent numeric keys leave fps
     * and kbps at 0.
     */
    public static VideoProfile parseData(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, VideoProfile.class);
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public int getFps() {
        return fps;
    }

    public int getKbps() {
        return kbps;
    }

    public String getProfile() {
        return profile;
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setKbps(int kbps) {
        this.kbps = kbps;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Declared static so instances need no enclosing VideoProfile, which lets Gson construct it
     * directly.
     */
    public static class AspectRatio {
        /**
         * w : 16
         * h : 9
         */

        public int w;
        public int h;

        public int getH() {
            return h;
        }

        public int getW() {
            return w;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setW(int w) {
            this.w = w;
        }
    }
}
