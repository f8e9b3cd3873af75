/*
 * Network-switch callback that ignores both success and error, including any error description.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback

internal class EmptyNetworkCallback : IOnSetNetworkCallback {
    override fun onSwitchSuccess() = Unit

    override fun onSwitchError(desc: String?) = Unit
}
