/*
 * Callbacks for the RTC room opening and closing, and for the network dropping and then
 * reconnecting.
 */
package com.zalrerex.sdk.rtc.interfaces;

public interface OnRtcStatusListener {
    /**
     * rtc房间开启
     */
    void onOpen();

    /**
     * rtc房间关闭
     */
    void onClose();

    /**
     * 断网
     */
    void onConnectionInterrupted();

    /**
     * 断网重连
     */
    void onReConnectSuccess();
}
