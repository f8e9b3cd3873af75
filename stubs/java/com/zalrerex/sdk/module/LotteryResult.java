// Stand-in for the zalrerex live SDK (not served): the winners of a lottery.
package com.zalrerex.sdk.module;

import com.google.gson.Gson;

import java.util.List;

public class LotteryResult {
    private List<User> result;

    public static LotteryResult objectFromData(String json) {
        return new Gson().fromJson(json, LotteryResult.class);
    }

    public List<User> getResult() {
        return result;
    }
}
