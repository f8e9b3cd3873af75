package com.syritra.qukeduo.live.broadcast.live.listener

/**
 * 直播状态回调
 */
interface IOnVideoStatusChangeListener {

    /**
     * @param status  状态
     * @param message 状态更改原因
     */
    fun onVideoStatusChange(status: Int, message: String?)

}
