/*
 * Adapts an IEmitterListener to a String-to-Unit function that forwards each string.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener

/**
 * invoke passes the string unchanged to listener.call and returns its Unit.
 */
internal class ShareMessageListener(private val listener: IEmitterListener) : Function1<String, Unit> {
    override fun invoke(it: String) =
            listener.call(it)
}
