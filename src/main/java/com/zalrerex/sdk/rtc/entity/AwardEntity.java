/*
 * A serializable award record that Gson fills from JSON through objectFromData, with plain getters
 * and setters for each field. Field names map one-to-one to JSON keys, so renaming a field changes
 * which key Gson reads unless a SerializedName annotation is added.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class AwardEntity implements Serializable{
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds; change it
     * only when the field layout becomes incompatible.
     */
    public static final long serialVersionUID = -2769228717159279496L;
    /**
     * amount : 2
     * amountTotal : 3
     * goodsId : 203
     * goodsName : 小红花
     * liveid : 37255549
     * roomid : 385706
     * score : 200
     * scoreTotal : 600
     * sendXid : 105874
     * toNick : 演示讲师
     * toUid : 1
     * toXid : 1
     */

    public int amount;
    /**
     * If the JSON omits amountTotal or scoreTotal, they stay 0, because Gson leaves missing
     * primitive fields at their Java defaults.
     */
    public int amountTotal;
    public int goodsId;
    public String goodsName;
    /**
     * liveid and toUid are Strings even though the sample values are numbers; Gson reads a JSON
     * number into a String field as its text, but changing these to int would reject non-numeric
     * values.
     */
    public String liveid;
    public int roomid;
    public int score;
    public int scoreTotal;
    public int sendXid;
    public String toNick;
    public String toUid;
    public int toXid;

    /**
     * Returns null for null or empty input, so callers must null-check. Malformed JSON makes Gson
     * throw JsonSyntaxException instead of returning null. A new Gson instance is built on each
     * call.
     */
    public static AwardEntity objectFromData(String str) {
        if(TextUtils.isEmpty(str)){
            return null;
        }
        return new Gson().fromJson(str, AwardEntity.class);
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountTotal() {
        return amountTotal;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getLiveid() {
        return liveid;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getScore() {
        return score;
    }

    public int getScoreTotal() {
        return scoreTotal;
    }

    public int getSendXid() {
        return sendXid;
    }

    public String getToNick() {
        return toNick;
    }

    public String getToUid() {
        return toUid;
    }

    public int getToXid() {
        return toXid;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountTotal(int amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScoreTotal(int scoreTotal) {
        this.scoreTotal = scoreTotal;
    }

    public void setSendXid(int sendXid) {
        this.sendXid = sendXid;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setToXid(int toXid) {
        this.toXid = toXid;
    }
}
