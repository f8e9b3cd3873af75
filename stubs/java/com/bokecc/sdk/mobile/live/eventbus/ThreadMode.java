// Stand-in for the CC live SDK (not served): where a subscriber runs.
package com.bokecc.sdk.mobile.live.eventbus;

public enum ThreadMode {
    POSTING,
    MAIN
}
