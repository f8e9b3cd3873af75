/*
 * Implements the network-switch callback with empty handlers, so both success and errors are
 * ignored.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.listener.IOnSetNetworkCallback

class SwitchNetworkCallback : IOnSetNetworkCallback {
    override fun onSwitchSuccess() {

    }

    override fun onSwitchError(message: String?) {

    }

}
