/*
 * Event message that defines no constants of its own; its type stays 0 and its message null unless
 * set.
 */
package com.bokecc.sdk.mobile.live.message;

public class CheckDocMsg extends EventMessage {

    public CheckDocMsg() {
        super();
    }

}
