// Stand-in for the CC live SDK (not served): a practice pushed in the room.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class PracticeInfo {
    private final String id;

    public PracticeInfo(JSONObject json) {
        id = json.optString("id");
    }

    public String getId() {
        return id;
    }
}
