// Stand-in for the zalrerex live SDK (not served): hands whiteboard commands to the whiteboard.
package com.zalrerex.sdk.presenter;

import org.json.JSONObject;

public class WhiteboardCmdParser {
    private final WhiteboardDispatcher dispatcher;

    public WhiteboardCmdParser(WhiteboardDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void parse(JSONObject cmd) {
        if (dispatcher != null) {
            dispatcher.receiveWhiteboardCmd(cmd);
        }
    }
}
