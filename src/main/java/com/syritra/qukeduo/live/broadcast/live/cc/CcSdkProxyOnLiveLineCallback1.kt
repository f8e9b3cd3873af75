/*
 * Singleton Int-to-Unit function; invoke receives a line value and ignores it.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyOnLiveLineCallback1 : Function1<Int, Unit> {
    override fun invoke(line: Int) {}
}
