/*
 * Wraps an IEmitterListener as a (String) -> Unit function; every invoke forwards the message to
 * listener.call.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener

internal class AllDisableListener(private val listener: IEmitterListener) : Function1<String, Unit> {

    override fun invoke(msg: String) {
        listener.call(msg)
    }
}
