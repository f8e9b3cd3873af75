/*
 * Implements the line-switch callback with empty methods, so switch success and errors are
 * ignored.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback

/**
 * 线路设置的回调的空类
 */
private class EmptySetNetworkCallbackB : IOnSetNetworkCallback {
    override fun onSwitchSuccess() {
    }

    override fun onSwitchError(msg: String?) {
    }
}
