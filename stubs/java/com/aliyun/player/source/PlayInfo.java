// Stand-in helper for the Aliyun VOD player SDK (not served): turns a VidAuth into its streams.
// The play auth the app's server hands out is Base64 of a JSON object whose "PlayInfoList" lists
// the streams: [{"Definition": "SD", "PlayURL": "http://...", "Size": 12345}, ...]. An answer of
// HTTP 403 from a PlayURL means the auth has expired.
package com.aliyun.player.source;

import android.util.Base64;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import standin.MediaProbe;

public final class PlayInfo {
    private PlayInfo() {
    }

    /** The streams of the source; throws IllegalArgumentException when the auth can't be read. */
    public static MediaInfo resolve(VidAuth auth) {
        String playAuth = auth == null ? null : auth.getPlayAuth();
        if (playAuth == null || playAuth.isEmpty()) {
            throw new IllegalArgumentException("empty play auth");
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(new String(decode(playAuth), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("unreadable play auth", e);
        }
        JsonArray list = json.has("PlayInfoList") ? json.getAsJsonArray("PlayInfoList") : new JsonArray();
        MediaInfo info = new MediaInfo();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            info.getTrackInfos().add(new TrackInfo(info.getTrackInfos().size(), TrackInfo.Type.TYPE_VOD,
                    item.has("Definition") ? item.get("Definition").getAsString() : "OD",
                    item.get("PlayURL").getAsString(),
                    item.has("Size") ? item.get("Size").getAsLong() : 0));
        }
        if (info.getTrackInfos().isEmpty()) {
            throw new IllegalArgumentException("play auth lists no stream");
        }
        return info;
    }

    /** The index of the stream with the wanted definition, else 0. */
    public static int indexOf(MediaInfo info, String definition) {
        for (TrackInfo track : info.getTrackInfos()) {
            if (track.getVodDefinition().equals(definition)) {
                return track.getIndex();
            }
        }
        return 0;
    }

    /** The error a failed resolve, fetch or probe is reported with. */
    public static ErrorInfo errorOf(Exception e) {
        ErrorInfo info = new ErrorInfo();
        info.setMsg(e.getMessage());
        if (e instanceof MediaProbe.MediaException && ((MediaProbe.MediaException) e).httpCode == 403) {
            info.setCode(ErrorCode.ERROR_SERVER_VOD_INVALIDAUTHINFO_EXPIRETIME);
            info.setMsg("InvalidAuthInfo.ExpireTime: " + e.getMessage());
        } else if (e instanceof MediaProbe.MediaException && ((MediaProbe.MediaException) e).httpCode > 0) {
            info.setCode(ErrorCode.ERROR_NETWORK_HTTP_4XX);
        } else if (e instanceof IllegalArgumentException) {
            info.setCode(ErrorCode.ERROR_SERVER_VOD_UNKNOWN);
        } else {
            info.setCode(ErrorCode.ERROR_NETWORK_CONNECT_TIMEOUT);
        }
        return info;
    }

    private static byte[] decode(String s) {
        try {
            return Base64.decode(s, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return Base64.decode(s, Base64.URL_SAFE);
        }
    }
}
