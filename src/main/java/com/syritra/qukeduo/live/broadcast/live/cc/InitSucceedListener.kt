/*
 * Turns an ILiveInListener into a zero-argument function for a callback.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.ILiveInListener

internal class InitSucceedListener(private val listener: ILiveInListener) : Function0<Unit> {
    /**
     * Calling invoke simply triggers onLaunch on the wrapped listener.
     */
    override fun invoke() = listener.onLaunch()
}
