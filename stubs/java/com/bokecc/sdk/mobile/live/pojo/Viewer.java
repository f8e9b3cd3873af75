// Stand-in for the CC live SDK (not served): the logged-in viewer.
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONObject;

public class Viewer {
    private final String id;
    private final String name;
    private final String key;
    private Marquee marquee;

    public Viewer(String id, String name, String key) {
        this.id = id;
        this.name = name;
        this.key = key;
    }

    public Viewer(JSONObject json) {
        this(json.optString("id"), json.optString("name"), json.optString("key"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public Marquee getMarquee() {
        return marquee;
    }

    public void setMarquee(Marquee marquee) {
        this.marquee = marquee;
    }
}
