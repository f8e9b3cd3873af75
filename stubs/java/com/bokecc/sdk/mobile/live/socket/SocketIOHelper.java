// Stand-in for the CC live SDK (not served): the url of a replay's pusher (the server that pushes
// the replay's events), from the pusher node the login returns.
package com.bokecc.sdk.mobile.live.socket;

import android.net.Uri;

import org.json.JSONObject;

public final class SocketIOHelper {
    private SocketIOHelper() {
    }

    public static String getReplayPusherUrl(JSONObject pusherNode, String sessionId, boolean isReplay, String line, String roomId) {
        String host = pusherNode.optString(line);
        return Uri.parse(host).buildUpon()
                .appendQueryParameter("sessionid", sessionId)
                .appendQueryParameter("roomid", roomId)
                .appendQueryParameter("replay", String.valueOf(isReplay))
                .build().toString();
    }
}
