// Stand-in for the CC live SDK (not served): the viewer of a replay.
package com.bokecc.sdk.mobile.live.replay.pojo;

import com.bokecc.sdk.mobile.live.pojo.Marquee;

import org.json.JSONObject;

public class Viewer {
    private final String id;
    private final String name;
    private Marquee marquee;

    public Viewer(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Marquee getMarquee() {
        return marquee;
    }

    public void setMarquee(Marquee marquee) {
        this.marquee = marquee;
    }
}
