package com.syritra.qukeduo.player.live.player

import com.zalrerex.sdk.module.BroadcastEntity
import java.util.ArrayList

/**
 * LiveSdk中广播消息
 */
internal val BROADCAST_LIST_FACTORY = { ArrayList<BroadcastEntity>() }
