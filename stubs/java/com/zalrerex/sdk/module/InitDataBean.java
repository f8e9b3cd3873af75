// Stand-in for the zalrerex live SDK (not served): the live's state when the room is entered.
package com.zalrerex.sdk.module;

public class InitDataBean {
    private String action;

    public InitDataBean() {
    }

    public InitDataBean(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
