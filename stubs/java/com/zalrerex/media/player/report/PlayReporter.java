// Stand-in for the zalrerex media player library (not served): keeps the play state that the
// vendor's statistics host would receive; that host is not rebuilt, so nothing is sent.
package com.zalrerex.media.player.report;

public class PlayReporter {
    private String url;
    private int state = -1;
    private int type;
    private String vdoid;
    private boolean reporting;

    /** Remembers a validated url for the statistics host, which is not rebuilt here. */
    public static void recordUrl(String url) {
    }

    public boolean hasVideo() {
        return url != null;
    }

    public void setVideoInfo(String url, int state, int type, String vdoid) {
        this.url = url;
        this.state = state;
        this.type = type;
        this.vdoid = vdoid;
    }

    public void setVideoUrl(String url, int state) {
        this.url = url;
        this.state = state;
    }

    public void changeState(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void startReport() {
        reporting = true;
    }

    public void pauseReport() {
        reporting = false;
    }

    public void reset() {
        url = null;
        state = -1;
        type = 0;
        vdoid = null;
        reporting = false;
    }
}
