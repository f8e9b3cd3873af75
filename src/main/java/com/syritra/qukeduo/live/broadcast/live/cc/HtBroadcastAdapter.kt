/*
 * Adapts an IHtBroadcastListener into a function taking BroadcastEntity values from the SDK.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.listener.IHtBroadcastListener
import com.zalrerex.sdk.module.BroadcastEntity

/**
 * Each invoke hands the same entity straight to receiveBroadcast, with no filtering.
 */
internal class HtBroadcastAdapter(private val listener: IHtBroadcastListener) : Function1<BroadcastEntity, Unit> {
    override fun invoke(it: BroadcastEntity) =
            listener.receiveBroadcast(it)
}
