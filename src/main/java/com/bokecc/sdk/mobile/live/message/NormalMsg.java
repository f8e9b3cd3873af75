/*
 * General event message with no constants of its own; callers choose the type and the optional
 * message.
 */
package com.bokecc.sdk.mobile.live.message;

public class NormalMsg extends EventMessage {

    public NormalMsg() {
        super();
    }

    public NormalMsg(int type) {
        super(type);
    }

    public NormalMsg(int type, String msg) {
        super(type, msg);
    }

}
