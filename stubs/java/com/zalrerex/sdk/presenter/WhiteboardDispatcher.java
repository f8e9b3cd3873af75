// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.presenter;

import org.json.JSONObject;

public interface WhiteboardDispatcher {
    void receiveWhiteboardCmd(JSONObject cmd);
}
