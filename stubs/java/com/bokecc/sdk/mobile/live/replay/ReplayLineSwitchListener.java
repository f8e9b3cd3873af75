// Stand-in for the CC live SDK (not served).
package com.bokecc.sdk.mobile.live.replay;

public interface ReplayLineSwitchListener {
    /** status 0 switched, -1 failed, -2 too often. */
    void onChangeLine(int status, int line);
}
