// Stand-in for the zalrerex live SDK (not served): reads the rtc commands of the live room.
package com.zalrerex.sdk.rtc;

import org.json.JSONObject;

public interface RtcPlatformParser {
    void parse(String cmd, JSONObject data);
}
