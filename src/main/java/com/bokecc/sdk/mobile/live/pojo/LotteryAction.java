/*
 * Parses a lottery broadcast from JSON, reading the id, status, type and whether a lottery is
 * present, each only if its key exists. A null object leaves all the defaults (null, 0, 0 and
 * false). A JSONException is printed and swallowed, so fields read before the failure keep their
 * values and the rest stay at their defaults. The winner info is never read from JSON and is
 * attached later through its setter.
 */
package com.bokecc.sdk.mobile.live.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖广播
 */
public class LotteryAction {

    private String lotteryId;
    private int lotteryStatus;
    private int lotteryType;
    private boolean haveLottery;
    private LotteryWinInfo lotteryWinInfo;

    public LotteryAction(JSONObject json) {
        if (json == null) {
            return ;
        }

        try {
            if (json.has("lotteryId"))
                lotteryId = json.getString("lotteryId");
            if (json.has("lotteryStatus"))
                lotteryStatus = json.getInt("lotteryStatus");
            if (json.has("lotteryType"))
                lotteryType = json.getInt("lotteryType");
            if (json.has("haveLottery"))
                haveLottery = json.getBoolean("haveLottery");
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    public String getLotteryId() {
        return lotteryId;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public int getLotteryType() {
        return lotteryType;
    }

    public boolean isHaveLottery() {
        return haveLottery;
    }

    public LotteryWinInfo getLotteryWinInfo() {
        return lotteryWinInfo;
    }

    public void setHaveLottery(boolean haveLottery) {
        this.haveLottery = haveLottery;
    }

    public void setLotteryStatus(int lotteryStatus) {
        this.lotteryStatus = lotteryStatus;
    }

    public void setLotteryWinInfo(LotteryWinInfo lotteryWinInfo) {
        this.lotteryWinInfo = lotteryWinInfo;
    }
}
