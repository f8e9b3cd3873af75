/*
 * Parses the play-address response for a live stream into a type string, a document delay and
 * lists of video and audio streams. Every top-level key is optional. A missing videos or audios
 * key leaves that list null rather than empty. Video filtering reads the room info held by the
 * DWLive singleton, so that room info must be available before this constructor runs. Videos and
 * Audios are inner classes, so each instance belongs to an enclosing LivePlayUrlInfo.
 */
package com.bokecc.sdk.mobile.live.pojo;

import com.bokecc.sdk.mobile.live.DWLive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播播放地址
 */
public class LivePlayUrlInfo {

    private String type;
    private int docDelayTime;           // 文档延时时间（毫秒）
    private List<Videos> videos;
    private List<Audios> audios;

    public LivePlayUrlInfo(JSONObject info) throws JSONException {
        if (info.has("type")) {
            this.type = info.getString("type");
        }
        if (info.has("docDelayTime")) {
            // Converts seconds to milliseconds, so 3 becomes 3000; without the key the delay stays
            // 0.
            this.docDelayTime = info.getInt("docDelayTime") * 1000;
        }

        if (info.has("videos")) {
            JSONArray videos = info.getJSONArray("videos");
            this.videos = new ArrayList<>();
            for (int index = 0; index < videos.length(); index++) {
                // Each element must be a JSON object, or the cast throws ClassCastException.
                JSONObject videoInfo = (JSONObject) videos.get(index);
                Videos video = new Videos(videoInfo);
                // For qualities [1, 0, 0], only the second entry is kept; if no entry has quality
                // 0, the list ends up empty. Any multi-quality setting other than 0 keeps every
                // video in order.
                if (DWLive.getInstance().getRoomInfo().getMultiQuality() == 0) {
                    if (video.getQuality() == 0) {      // 不支持多清晰度时只取清晰度为0的第一个视频
                        this.videos.add(video);
                        break;
                    }
                } else {
                    this.videos.add(video);
                }
            }
        }

        if (info.has("audios")) {
            this.audios = new ArrayList<>();
            JSONArray audios = info.getJSONArray("audios");
            for(int index = 0;index < audios.length();index++) {
                // Each element must be a string, or the cast throws ClassCastException.
                Audios audio = new Audios((String) audios.get(index));
                this.audios.add(audio);
            }
        }
    }

    public String getType() {
        return type;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    public List<Audios> getAudios() {
        return audios;
    }

    public int getDocDelayTime() {
        return docDelayTime;
    }

    public void setDocDelayTime(int docDelayTime) {
        this.docDelayTime = docDelayTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideos(List<Videos> videos) {
        this.videos = videos;
    }

    public void setAudios(List<Audios> audios) {
        this.audios = audios;
    }

    /**
     * One quality level with its list of stream strings. Quality defaults to 0 when the key is
     * absent, which the filter above treats as quality 0. The list is always created, and it is
     * empty if videoStream is missing.
     */
    public class Videos {
        private int quality;            // 清晰度
        private List<String> videoStream;

        public Videos(JSONObject info) throws JSONException {
            if (info.has("quality")) {
                this.quality = info.getInt("quality");
            }
            videoStream = new ArrayList<>();
            if (info.has("videoStream")) {
                JSONArray videoStream = info.getJSONArray("videoStream");
                for (int index = 0; index < videoStream.length(); index++) {
                    this.videoStream.add((String) videoStream.get(index));
                }
            }
        }

        public int getQuality() {
            return quality;
        }

        public List<String> getVideoStream() {
            return videoStream;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setVideoStream(List<String> videoStream) {
            this.videoStream = videoStream;
        }
    }

    /**
     * Wraps a single audio stream string.
     */
    public class Audios {
        private String audioStream;

        public Audios(String audioStream) {
            this.audioStream = audioStream;
        }

        public String getAudioStream() {
            return audioStream;
        }

        public void setAudioStream(String audioStream) {
            this.audioStream = audioStream;
        }
    }
}
