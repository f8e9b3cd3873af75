// Stand-in for the zalrerex live SDK (not served): what HtSdk.init opens.
package com.zalrerex.sdk.consts;

public enum TFMode {
    LIVE_NORMAL,
    PLAYBACK_NORMAL
}
