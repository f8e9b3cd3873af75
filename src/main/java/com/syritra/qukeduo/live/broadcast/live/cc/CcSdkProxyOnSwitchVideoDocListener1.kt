/*
 * Singleton Boolean-to-Unit function that ignores the flag passed to invoke.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

internal object CcSdkProxyOnSwitchVideoDocListener1 : Function1<Boolean, Unit> {
    override fun invoke(isVideoDoc: Boolean) {}
}
