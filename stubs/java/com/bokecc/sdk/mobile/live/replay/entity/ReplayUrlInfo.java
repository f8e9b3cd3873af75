// Stand-in for the CC live SDK (not served): where a replay's video and audio are, line by line.
package com.bokecc.sdk.mobile.live.replay.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReplayUrlInfo {
    public final List<String> videoSecureUrls = new ArrayList<>();
    public final List<String> audioSecureUrls = new ArrayList<>();
    public final List<ReplayLineParams> videoSecureLines = new ArrayList<>();
    public final List<ReplayLineParams> audioSecureLines = new ArrayList<>();
    private final String pcmToken;
    private final long duration;

    public ReplayUrlInfo(JSONObject json) {
        read(json.optJSONArray("video"), videoSecureUrls, videoSecureLines);
        read(json.optJSONArray("audio"), audioSecureUrls, audioSecureLines);
        pcmToken = json.optString("pcmToken", "");
        duration = json.optLong("duration");
    }

    private static void read(JSONArray array, List<String> urls, List<ReplayLineParams> lines) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            urls.add(array.optString(i));
            ReplayLineParams line = new ReplayLineParams();
            line.setLineNum(i);
            lines.add(line);
        }
    }

    public String getPcmToken() {
        return pcmToken;
    }

    public long getDuration() {
        return duration;
    }
}
