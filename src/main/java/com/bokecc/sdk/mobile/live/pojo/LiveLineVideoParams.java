/*
 * Holds the video line list and quality for live playback. The list is null and the quality 0
 * until their setters are called. The list is kept by reference, so a caller's later changes to it
 * show through.
 */
package com.bokecc.sdk.mobile.live.pojo;

import java.util.List;

public class LiveLineVideoParams {

    private List<Integer> lines;

    private int quality = 0;

    public List<Integer> getLines() {
        return lines;
    }

    public int getQuality() {
        return quality;
    }

    public void setLines(List<Integer> lines) {
        this.lines = lines;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    @Override
    public String toString() {
        return "LiveLineParams{" +
                "lines=" + lines +
                ", quality=" + quality +
                '}';
    }
}
