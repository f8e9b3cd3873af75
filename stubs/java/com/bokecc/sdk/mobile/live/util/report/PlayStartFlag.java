// Stand-in for the CC live SDK (not served): whether audio and video have started.
package com.bokecc.sdk.mobile.live.util.report;

public class PlayStartFlag {
    private boolean videoStart;
    private boolean audioStart;
    private boolean reportSuccess;

    public boolean isVideoStart() {
        return videoStart;
    }

    public void setVideoStart(boolean videoStart) {
        this.videoStart = videoStart;
    }

    public boolean isAudioStart() {
        return audioStart;
    }

    public void setAudioStart(boolean audioStart) {
        this.audioStart = audioStart;
    }

    public boolean isReportSuccess() {
        return reportSuccess;
    }

    public void setReportSuccess(boolean reportSuccess) {
        this.reportSuccess = reportSuccess;
    }
}
