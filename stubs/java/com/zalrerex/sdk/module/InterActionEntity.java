// Stand-in for the zalrerex live SDK (not served).
package com.zalrerex.sdk.module;

import com.google.gson.Gson;

public class InterActionEntity {
    private String message;

    public static InterActionEntity objectFromData(String json) {
        return new Gson().fromJson(json, InterActionEntity.class);
    }

    public String getMessage() {
        return message;
    }
}
