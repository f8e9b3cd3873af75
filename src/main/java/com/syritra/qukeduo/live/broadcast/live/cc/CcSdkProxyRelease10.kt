/*
 * Singleton zero-argument function whose invoke body is empty, returning Unit.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyRelease10 : Function0<Unit> {
    override fun invoke() {}
}
