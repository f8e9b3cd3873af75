// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.replay;

public interface PlayStateChangeListener {
    void onPlayStateChange(DWReplayPlayer.State state);
}
