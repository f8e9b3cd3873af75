// Stand-in for the CC live SDK (not served): a replay event (type 2: play urls fetched).
package com.bokecc.sdk.mobile.live.message;

public class DWReplayMsg extends EventMessage {
    public DWReplayMsg(int type, String msg) {
        super(type, msg);
    }
}
