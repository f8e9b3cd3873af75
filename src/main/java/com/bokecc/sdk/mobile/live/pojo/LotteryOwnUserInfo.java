/*
 * Parses a lottery winner's avatar, name, id and prize code from JSON, each only if its key is
 * present. A null object leaves all four null. Any JSONException is caught and printed, so parsing
 * stops at that key and the later fields stay null. There are no setters, so the values are fixed
 * once built.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖用户信息
 */
public class LotteryOwnUserInfo {

    private String userAvatar;
    private String userName;
    private String userId;
    private String prizeCode;

    public LotteryOwnUserInfo(JSONObject json) {
        if (json == null)
            return ;

        try {
            if (json.has("userAvatar"))
                userAvatar = json.getString("userAvatar");
            if (json.has("userName"))
                userName = json.getString("userName");
            if (json.has("userId"))
                userId = json.getString("userId");
            if (json.has("prizeCode"))
                prizeCode = json.getString("prizeCode");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public String getPrizeCode() {
        return prizeCode;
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
