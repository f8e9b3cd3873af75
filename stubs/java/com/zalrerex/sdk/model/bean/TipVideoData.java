// Stand-in for the zalrerex live SDK (not served): the ad clips before a playback.
package com.zalrerex.sdk.model.bean;

import java.util.List;

public class TipVideoData {
    private ConfigBean config;
    private List<VideoListBean> videoList;

    public ConfigBean getConfig() {
        return config;
    }

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public static class ConfigBean {
        private TipVideoSkipBean tipVideoSkip;

        public TipVideoSkipBean getTipVideoSkip() {
            return tipVideoSkip;
        }
    }

    public static class TipVideoSkipBean {
        private int enable;

        public int getEnable() {
            return enable;
        }
    }

    public static class VideoListBean {
        private String duration;
        private List<String> url;

        public String getDuration() {
            return duration;
        }

        public List<String> getUrl() {
            return url;
        }
    }
}
