/*
 * Turns TipVideoData into the timeline used by PlaybackADVideoPresenterImpl: consecutive VideoInfo
 * segments with millisecond start and end times, their sum as totalDuration, and a skip flag. A
 * null input gives an empty list, zero duration and no skip.
 */
package com.zalrerex.sdk.presenter.playback;

import com.zalrerex.sdk.model.bean.TipVideoData;
import com.zalrerex.sdk.module.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class TipVideoDataTransfer {
    public int totalDuration;
    public List<VideoInfo> videoInfoList;
    public boolean skipAd;

    public TipVideoDataTransfer(TipVideoData tipVideoData) {
        if(tipVideoData == null) {
            clearVideoInfoList();
        } else {
            // Skip is enabled only when the config and its tip-video-skip entry are both present
            // and enable equals 1.
            skipAd = tipVideoData.getConfig() != null && tipVideoData.getConfig().getTipVideoSkip() != null && tipVideoData.getConfig().getTipVideoSkip().getEnable() == 1;
            parseVideoList(tipVideoData);
        }
    }

    private void clearVideoInfoList(){
        this.videoInfoList = new ArrayList<>();
    }

    private void parseVideoList(TipVideoData tipVideoData) {
        List<TipVideoData.VideoListBean> videoList = tipVideoData.getVideoList();

        clearVideoInfoList();
        if(videoList == null) {
            return;
        }

        for(int i = 0; i < videoList.size(); i++) {
            TipVideoData.VideoListBean bean = videoList.get(i);
            // Durations are whole-second strings; parseInt throws on a null or non-numeric value,
            // and the exception escapes the constructor. Example: "5" and "7" give [0,5000) and
            // [5000,12000), with a total of 12000.
            int duration = Integer.parseInt(bean.getDuration()) * 1000;
            totalDuration += duration;

            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setCurrentIndex(i);
            videoInfo.setStartTime(totalDuration - duration);
            videoInfo.setEndTime(totalDuration);
            videoInfo.setDuration(duration);
            videoInfo.setUrlList(bean.getUrl());
            videoInfoList.add(videoInfo);
        }
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public boolean isSkipAd() {
        return skipAd;
    }

}
