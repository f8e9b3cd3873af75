/*
 * Singleton Int-to-Unit function whose invoke ignores the line value.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyRelease5 : Function1<Int, Unit> {
    override fun invoke(line: Int) {}
}
