package com.syritra.qukeduo.live.broadcast.live.listener

/**
 * Single-method listener; the position arrives as an Int on each change.
 */
interface IOnUpdatePlayTimeListener {

    /**
     * 播放器时间变化
     * @param time 当前播放位置
     */
    fun onUpdatePlayTime(time: Int)
}
