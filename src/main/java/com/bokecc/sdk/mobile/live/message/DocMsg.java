/*
 * Document event message; type 1 marks a successful load, carried in the inherited type and
 * message fields.
 */
package com.bokecc.sdk.mobile.live.message;

public class DocMsg extends EventMessage {

    public static final int DP_LOAD_SUCCESS = 1;

    public DocMsg() {
        super();
    }

    public DocMsg(int type) {
        super(type);
    }

    public DocMsg(int type, String msg) {
        super(type, msg);
    }

}
