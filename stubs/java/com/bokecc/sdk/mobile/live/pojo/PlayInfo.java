// Stand-in for the CC live SDK (not served): the streams a live is played from.
package com.bokecc.sdk.mobile.live.pojo;

public class PlayInfo {
    private final LivePlayUrlInfo livePlayUrlInfo;

    public PlayInfo(LivePlayUrlInfo livePlayUrlInfo) {
        this.livePlayUrlInfo = livePlayUrlInfo;
    }

    public LivePlayUrlInfo getLivePlayUrlInfo() {
        return livePlayUrlInfo;
    }
}
