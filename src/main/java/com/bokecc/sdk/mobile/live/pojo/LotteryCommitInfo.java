/*
 * One submitted entry of the lottery form, pairing an index with its string value. Both are set
 * only through setters and start as 0 and null.
 */
package com.bokecc.sdk.mobile.live.pojo;

/**
 * 提交抽奖信息
 */
public class LotteryCommitInfo {

    private int index;
    private String value;

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
