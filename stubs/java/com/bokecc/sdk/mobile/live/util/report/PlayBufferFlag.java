// Stand-in for the CC live SDK (not served): stalls during one reporting period.
package com.bokecc.sdk.mobile.live.util.report;

public class PlayBufferFlag {
    private long startBufferTime;
    private long bufferTotal;
    private int bufferCount;
    private boolean seek;

    public long getStartBufferTime() {
        return startBufferTime;
    }

    public void bufferStart(boolean counted) {
        startBufferTime = System.currentTimeMillis();
        if (counted) {
            bufferCount++;
        }
    }

    public void bufferEnd() {
        if (startBufferTime > 0) {
            bufferTotal += System.currentTimeMillis() - startBufferTime;
        }
        startBufferTime = 0;
        seek = false;
    }

    public void setSeek(boolean seek) {
        this.seek = seek;
    }

    public void reset() {
        startBufferTime = 0;
        bufferTotal = 0;
        bufferCount = 0;
        seek = false;
    }
}
