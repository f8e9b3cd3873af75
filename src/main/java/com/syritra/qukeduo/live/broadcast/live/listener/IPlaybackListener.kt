/*
 * Listener reporting playback initialization success, or failure with an error.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

interface IPlaybackListener {
    fun initSuccess()
    fun onInitFail(error: String?)
}
