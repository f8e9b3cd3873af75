/*
 * Parses a broadcast action from JSON into a numeric action code and an id.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCastAction {

    private int action;
    private String id;

    public BroadCastAction(JSONObject msg) throws JSONException {
        // Passing the value through String.valueOf lets action arrive as a JSON number or as a
        // numeric string: 3 and "3" both give 3. Text that is not an integer throws
        // NumberFormatException.
        this.action = Integer.parseInt(String.valueOf(msg.get("action")));
        // id is required; a missing key throws JSONException.
        this.id = msg.getString("id");
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
