/*
 * Listener contract for live-session events, from launch and start/stop to init failure.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

interface ILiveInListener {
    fun onLaunch()
    fun onLiveStart()
    fun onLiveStop()
    fun onInitFail(error: String?)
    fun memberForceOut()
    fun memberKick()
}
