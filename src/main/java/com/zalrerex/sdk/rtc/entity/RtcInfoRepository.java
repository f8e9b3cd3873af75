/*
 * A lazily created singleton that holds one RtcInfo. Setters go through getRtcInfo, so the holder
 * is created on the first write, while getUserApplyStatus reads without creating it and reports
 * NO_APPLY until then.
 */
package com.zalrerex.sdk.rtc.entity;

import com.zalrerex.sdk.rtc.consts.ApplyStatus;
import com.zalrerex.sdk.rtc.consts.RtcConfig;

public class RtcInfoRepository {
    public RtcInfo mRtcInfo;
    public int autoUp;
    public static RtcInfoRepository rtcInfoRepository;

    public static RtcInfoRepository getInstance() {
        if (rtcInfoRepository == null) {
            synchronized (RtcInfoRepository.class) {
                if (rtcInfoRepository == null) {
                    rtcInfoRepository = new RtcInfoRepository();
                }
            }
        }
        return rtcInfoRepository;
    }

    public RtcInfo getRtcInfo() {
        if (mRtcInfo == null) {
            mRtcInfo = new RtcInfo();
        }
        return mRtcInfo;
    }

    public int getUserApplyStatus() {
        if (mRtcInfo == null) {
            return ApplyStatus.NO_APPLY;
        }
        return mRtcInfo.userApplyStatus;
    }

    /**
     * 资源释放;在销毁rtc或者结束rtc时调用
     */
    public void release() {
        mRtcInfo = null;
        autoUp = 0;
        // Clearing the static reference makes the next getInstance build a fresh repository;
        // callers that still hold the old instance no longer share state with new ones.
        rtcInfoRepository = null;
    }

    public void setAutoUp(int autoUp) {
        getRtcInfo().autoUp = autoUp;
    }

    public void setUserApplyStatus(int status) {
        // With auto-up on, an APPLYING status is ignored. For example, autoUp 1 with status 1
        // keeps the old value, while status 2 is stored.
        if(getRtcInfo().autoUp == RtcConfig.AUTO_UP && status == ApplyStatus.APPLYING){
            return;
        }
        getRtcInfo().userApplyStatus = status;
    }


}
