/*
 * Adapts an ICallback to a (String) -> Unit function, reporting each string through
 * callback.success.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.ICallback

internal class AllBroadcastsListener(private val callback: ICallback) :
    Function1<String, Unit> {

    override fun invoke(it: String) {
        callback.success(it)
    }
}
