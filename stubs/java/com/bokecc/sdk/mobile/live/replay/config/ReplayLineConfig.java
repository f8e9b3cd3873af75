// Stand-in for the CC live SDK (not served): the line a replay is played on.
package com.bokecc.sdk.mobile.live.replay.config;

import com.bokecc.sdk.mobile.live.replay.entity.ReplayLineParams;

public class ReplayLineConfig {
    private boolean disableVideo;
    private ReplayLineParams replayLineConfig = new ReplayLineParams();

    public boolean isDisableVideo() {
        return disableVideo;
    }

    public ReplayLineParams getReplayLineConfig() {
        return replayLineConfig;
    }
}
