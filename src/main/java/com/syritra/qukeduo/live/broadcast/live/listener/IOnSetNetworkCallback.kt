/*
 * Callback reporting a network switch's success or its failure message.
 */
package com.syritra.qukeduo.live.broadcast.live.listener

interface IOnSetNetworkCallback {

    fun onSwitchError(error: String?)
    fun onSwitchSuccess()
}
