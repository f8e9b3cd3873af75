/*
 * Parses a user's avatar, name and id from JSON in the same way as the winner info, but without a
 * prize code. Absent keys and a null object leave the fields null. A JSONException is printed and
 * stops parsing at that point. The fields have no setters.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class LotteryUserInfo {

    private String userAvatar;
    private String userName;
    private String userId;

    public LotteryUserInfo(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            if (json.has("userAvatar"))
                userAvatar = json.getString("userAvatar");
            if (json.has("userName"))
                userName = json.getString("userName");
            if (json.has("userId"))
                userId = json.getString("userId");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
