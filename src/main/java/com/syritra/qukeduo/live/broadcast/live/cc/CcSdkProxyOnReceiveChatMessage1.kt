/*
 * Singleton function that accepts a CChatEntity message and discards it without effect.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import com.syritra.qukeduo.live.broadcast.live.entity.CChatEntity

internal object CcSdkProxyOnReceiveChatMessage1 : Function1<CChatEntity, Unit> {
    override fun invoke(it: CChatEntity) {}
}
