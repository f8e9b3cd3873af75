// Stand-in for the zalrerex live SDK (not served): turns video commands into VideoDispatcher calls.
package com.zalrerex.sdk.presenter;

import org.json.JSONObject;

public class VideoCmdParser {
    private final VideoDispatcher dispatcher;

    public VideoCmdParser(VideoDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** "video:start" carries the stream json in "args"; "video:stop" stops it. */
    public void parse(JSONObject cmd) {
        if (dispatcher == null) {
            return;
        }
        String name = cmd.optString("cmd");
        if ("video:start".equals(name)) {
            dispatcher.cameraVideoStart(String.valueOf(cmd.opt("args")));
        } else if ("video:stop".equals(name)) {
            dispatcher.cameraVideoStop();
        }
    }
}
