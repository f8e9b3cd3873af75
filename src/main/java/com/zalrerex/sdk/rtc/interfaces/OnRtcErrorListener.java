/*
 * Callback that receives an RTC error as an int code plus a message.
 */
package com.zalrerex.sdk.rtc.interfaces;

public interface OnRtcErrorListener {
    void onError(int error, String msg);
}
