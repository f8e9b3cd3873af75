// Stand-in for the zalrerex live SDK (not served): the channel a live runs on.
package com.zalrerex.sdk.consts;

public final class MtConsts {
    public static final int DEFAULT = 0;
    public static final int RTC = 1;
    public static int CHANNEL = DEFAULT;

    private MtConsts() {
    }
}
