/*
 * Holds the position for a replay retry. It has no setter and does not extend EventMessage.
 */
package com.bokecc.sdk.mobile.live.message;

public class ReplayPlayMsg {

    private long retryPosition = 0;

    public ReplayPlayMsg(long retryPosition) {
        super();
        this.retryPosition = retryPosition;
    }

    public long getRetryPosition() {
        return retryPosition;
    }

}
