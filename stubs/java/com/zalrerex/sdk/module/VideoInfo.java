// Stand-in for the zalrerex live SDK (not served): one clip of an ad before a playback.
package com.zalrerex.sdk.module;

import java.util.List;

public class VideoInfo {
    private int currentIndex;
    private int startTime;
    private int endTime;
    private int duration;
    private List<String> urlList;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
