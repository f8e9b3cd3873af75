/*
 * Singleton function taking a String and returning Unit with no effect.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyRelease13 : Function1<String, Unit> {
    override fun invoke(it: String) {}
}
