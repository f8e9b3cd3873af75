/*
 * Singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyOnInitSucceed1 : Function0<Unit> {
    override fun invoke() {}
}
