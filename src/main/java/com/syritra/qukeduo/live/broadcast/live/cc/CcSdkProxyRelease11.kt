/*
 * Singleton BroadcastEntity-to-Unit function; invoke ignores the entity it receives.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.zalrerex.sdk.module.BroadcastEntity

internal object CcSdkProxyRelease11 : Function1<BroadcastEntity, Unit> {
    override fun invoke(it: BroadcastEntity) {}
}
