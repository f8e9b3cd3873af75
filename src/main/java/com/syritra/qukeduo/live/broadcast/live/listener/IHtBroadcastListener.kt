package com.syritra.qukeduo.live.broadcast.live.listener

import com.zalrerex.sdk.module.BroadcastEntity

/**
 * Receives each BroadcastEntity delivered by the zalrerex SDK.
 */
interface IHtBroadcastListener {
    fun receiveBroadcast(entity: BroadcastEntity)
}
