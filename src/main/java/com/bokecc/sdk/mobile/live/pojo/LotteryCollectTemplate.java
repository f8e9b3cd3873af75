/*
 * Parses one field of the lottery information form: its position, title and hint text. Missing
 * keys or a null object leave the defaults of 0 or null. A parse error is printed and swallowed,
 * and whatever was read before it is kept.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖信息收集模板
 */
public class LotteryCollectTemplate {

    private int index;
    private String title;
    private String tips;

    public LotteryCollectTemplate(JSONObject json) {
        if (json == null)
            return ;

        try {
            if (json.has("index"))
                index = json.getInt("index");
            if (json.has("title"))
                title = json.getString("title");
            if (json.has("tips"))
                tips = json.getString("tips");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getTips() {
        return tips;
    }
}
