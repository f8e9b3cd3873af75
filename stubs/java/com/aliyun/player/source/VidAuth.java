// Stand-in for the Aliyun VOD player SDK (not served): a source given by video id and the play
// auth the app's server answered with (resolved by PlayInfo).
package com.aliyun.player.source;

public class VidAuth {
    private String vid;
    private String playAuth;
    private String quality;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    /** The definition to open first (e.g. "HD"); forceQuality is kept for the SDK's signature. */
    public void setQuality(String quality, boolean forceQuality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }
}
