/*
 * Callback that receives each award as an AwardEntity.
 */
package com.zalrerex.sdk.rtc.interfaces;

import com.zalrerex.sdk.rtc.entity.AwardEntity;

public interface OnAwardListener {
    /**
     * 奖品发放
     */
    void receiveAward(AwardEntity awardEntity);
}
