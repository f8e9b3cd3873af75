// Stand-in for the CC live SDK (not served): a replay line.
package com.bokecc.sdk.mobile.live.replay.entity;

public class ReplayLineParams {
    private int lineNum;

    public int getLineNum() {
        return lineNum;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }
}
