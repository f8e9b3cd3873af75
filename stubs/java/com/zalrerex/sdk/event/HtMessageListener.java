// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.event;

import org.json.JSONObject;

public interface HtMessageListener {
    void receiveBroadcast(JSONObject jsonObject);
}
