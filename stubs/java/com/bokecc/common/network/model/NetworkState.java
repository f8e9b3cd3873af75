// Stand-in for the CC SDK common library (not served): the device's network.
package com.bokecc.common.network.model;

public class NetworkState {
    private boolean connected;
    private boolean mobile;
    private String info;

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setMobile(boolean mobile) {
        this.mobile = mobile;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
