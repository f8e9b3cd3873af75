/*
 * Holds the selected line number and quality for live playback, both 0 unless set. The
 * one-argument constructor sets only the line and leaves quality at 0, so a quality must be set
 * separately when needed.
 */
package com.bokecc.sdk.mobile.live.pojo;

public class LiveLineParams {

    private int lineNum = 0;
    private int quality = 0;

    public LiveLineParams() {
    }

    public int getLineNum() {
        return lineNum;
    }

    public int getQuality() {
        return quality;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public LiveLineParams(int lineNum) {
        this.lineNum = lineNum;
    }

    @Override
    public String toString() {
        return "LiveLineParams{" +
                "lineNum=" + lineNum +
                ", quality=" + quality +
                '}';
    }
}
