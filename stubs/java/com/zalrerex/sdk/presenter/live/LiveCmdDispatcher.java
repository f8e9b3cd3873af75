// Stand-in for the zalrerex live SDK (not served): hands the commands of the live room on. A
// command is a JSON object whose "cmd" says what it is: "live:start"/"live:stop" change the live's
// state, "video:*" go to the video parser and "wb:*" to the whiteboard parser. The room's socket
// delivers the same commands as events.
package com.zalrerex.sdk.presenter.live;

import com.zalrerex.sdk.event.LiveOperatorsDispatcher;
import com.zalrerex.sdk.presenter.VideoCmdParser;
import com.zalrerex.sdk.presenter.WhiteboardCmdParser;
import com.zalrerex.sdk.socket.SocketManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.emitter.Emitter;

public class LiveCmdDispatcher implements Emitter.Listener {
    private LiveOperatorsDispatcher operatorsDispatcher;
    private final VideoCmdParser videoCmdParser;
    private final WhiteboardCmdParser whiteboardCmdParser;
    private boolean isCmdSync = true;
    private boolean isInterceptVideoCmd;

    public LiveCmdDispatcher(LiveOperatorsDispatcher operatorsDispatcher, VideoCmdParser videoCmdParser, WhiteboardCmdParser whiteboardCmdParser) {
        this.operatorsDispatcher = operatorsDispatcher;
        this.videoCmdParser = videoCmdParser;
        this.whiteboardCmdParser = whiteboardCmdParser;
        SocketManager.getInstance().on("live:start", this);
        SocketManager.getInstance().on("live:stop", this);
    }

    public void setIsCmdSync(boolean isCmdSync) {
        this.isCmdSync = isCmdSync;
    }

    public void setIsInterceptVideoCmd(boolean isInterceptVideoCmd) {
        this.isInterceptVideoCmd = isInterceptVideoCmd;
    }

    /** cmd is one command or an array of them. */
    public void receiverCmd(String cmd, boolean isSync, boolean isHistory) {
        try {
            Object parsed = cmd.trim().startsWith("[") ? new JSONArray(cmd) : new JSONObject(cmd);
            if (parsed instanceof JSONArray) {
                JSONArray array = (JSONArray) parsed;
                for (int i = 0; i < array.length(); i++) {
                    dispatch(array.optJSONObject(i));
                }
            } else {
                dispatch((JSONObject) parsed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void call(Object... args) {
        for (Object arg : args) {
            dispatch((JSONObject) arg);
        }
    }

    private void dispatch(JSONObject json) {
        if (json == null || operatorsDispatcher == null) {
            return;
        }
        String name = json.optString("cmd");
        if ("live:start".equals(name)) {
            operatorsDispatcher.liveStart();
        } else if ("live:stop".equals(name)) {
            operatorsDispatcher.liveStop();
        } else if (name.startsWith("video:")) {
            if (!isInterceptVideoCmd && videoCmdParser != null) {
                videoCmdParser.parse(json);
            }
        } else if (name.startsWith("wb:") && whiteboardCmdParser != null) {
            whiteboardCmdParser.parse(json);
        }
    }

    public void reset() {
        isCmdSync = true;
        isInterceptVideoCmd = false;
    }

    public void release() {
        SocketManager.getInstance().off("live:start", this);
        SocketManager.getInstance().off("live:stop", this);
        operatorsDispatcher = null;
    }
}
