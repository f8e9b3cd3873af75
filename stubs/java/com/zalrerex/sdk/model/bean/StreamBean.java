// Stand-in for the zalrerex live SDK (not served): a stream of a live video.
package com.zalrerex.sdk.model.bean;

import com.google.gson.Gson;

public class StreamBean {
    private String url;

    public static StreamBean objectFromData(String json) {
        return new Gson().fromJson(json, StreamBean.class);
    }

    public String getUrl() {
        return url;
    }
}
