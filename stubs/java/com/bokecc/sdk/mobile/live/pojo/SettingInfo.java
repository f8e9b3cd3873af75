// Stand-in for the CC live SDK (not served): the room's settings.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class SettingInfo {
    /** False while chat is closed for everyone. */
    public final boolean allow_chat;

    public SettingInfo(boolean allowChat) {
        this.allow_chat = allowChat;
    }

    public SettingInfo(JSONObject json) {
        this(json.optBoolean("allow_chat", true));
    }
}
