/*
 * Carries a list of integer line numbers for live audio. The list is stored by reference exactly
 * as given, so later changes to the caller's list show through here, and it stays null until set.
 */
package com.bokecc.sdk.mobile.live.pojo;

import java.util.List;

public class LiveLineAudioParams {

    private List<Integer> lines;

    public LiveLineAudioParams() {
    }

    public List<Integer> getLines() {
        return lines;
    }

    public void setLines(List<Integer> lines) {
        this.lines = lines;
    }

    public LiveLineAudioParams(List<Integer> lines) {
        this.lines = lines;
    }

    @Override
    public String toString() {
        return "LiveLineParams{" +
                "lines=" + lines +
                '}';
    }
}
