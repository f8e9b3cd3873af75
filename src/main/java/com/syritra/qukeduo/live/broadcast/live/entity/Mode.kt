/*
 * Chooses between live and playback operation; HTInitBean carries one of these values.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

enum class Mode {
    /**
     * 直播模式
     */
    LIVE_NORMAL,
    /**
     * 回放模式
     */
    PLAYBACK_NORMAL
}
