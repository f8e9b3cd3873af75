// Stand-in for the zalrerex live SDK (not served): commands the room's socket delivers under
// "cmd" (a command json in "args") go to the live command dispatcher.
package com.zalrerex.sdk.presenter;

import com.zalrerex.sdk.presenter.live.LiveCmdDispatcher;
import com.zalrerex.sdk.socket.SocketManager;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

public class VideoWhiteboardCmdPresenterImpl implements Emitter.Listener {
    private LiveCmdDispatcher liveCmdDispatcher;

    public VideoWhiteboardCmdPresenterImpl(LiveCmdDispatcher liveCmdDispatcher) {
        this.liveCmdDispatcher = liveCmdDispatcher;
        SocketManager.getInstance().on("cmd", this);
    }

    @Override
    public void call(Object... args) {
        for (Object arg : args) {
            Object cmd = ((JSONObject) arg).opt("args");
            if (cmd != null && liveCmdDispatcher != null) {
                liveCmdDispatcher.receiverCmd(cmd.toString(), true, false);
            }
        }
    }

    public void destroy() {
        SocketManager.getInstance().off("cmd", this);
        liveCmdDispatcher = null;
    }
}
