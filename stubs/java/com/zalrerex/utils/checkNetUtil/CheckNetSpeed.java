// Stand-in for the zalrerex live SDK (not served): keeps the speed-check type; no probe is run.
package com.zalrerex.utils.checkNetUtil;

public final class CheckNetSpeed {
    private static final CheckNetSpeed INSTANCE = new CheckNetSpeed();
    private String type;

    public static CheckNetSpeed getInstance() {
        return INSTANCE;
    }

    public void setType(String type) {
        this.type = type;
    }
}
