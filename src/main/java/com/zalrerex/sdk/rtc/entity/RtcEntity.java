/*
 * Connection parameters (app id, channel, channel key and xid) read from JSON through
 * objectFromData, with plain accessors.
 */
package com.zalrerex.sdk.rtc.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

public class RtcEntity {
    public String appID;
    public String channel;
    public String channelKey;
    public String xid;

    public String getAppID() {
        return appID;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getXid() {
        return xid;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    /**
     * Null or empty input yields null instead of an object, so callers must check before reading
     * the channel fields. Gson fills only the fields whose names match JSON keys and leaves the
     * others null.
     */
    public static RtcEntity objectFromData(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return new Gson().fromJson(str, RtcEntity.class);
    }
}
