// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.rtc.channel;

public interface RtcChannelEvents {
    interface RtcJoinListener {
        void onJoinChannelSuccess();
    }
}
