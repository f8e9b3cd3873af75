/*
 * Pairs a flag that turns video off with the chosen line parameters. The flag starts false and the
 * parameters start null until set. Nothing here checks the two against each other, so callers must
 * keep them consistent.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class LiveLineConfig {

    private boolean disableVideo = false;
    private LiveLineParams liveLineParams;

    public LiveLineParams getLiveLineParams() {
        return liveLineParams;
    }

    public boolean isDisableVideo() {
        return disableVideo;
    }

    public void setDisableVideo(boolean disableVideo) {
        this.disableVideo = disableVideo;
    }

    public void setLiveLineParams(LiveLineParams liveLineParams) {
        this.liveLineParams = liveLineParams;
    }

    @Override
    public String toString() {
        return "LiveLineConfig{" +
                "disableVideo=" + disableVideo +
                ", liveLineParams=" + liveLineParams +
                '}';
    }
}
