/*
 * Reports successful initialisation through the proxy and ignores the given context.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context

internal class CcDwLiveRoomSettingHandler(
    private val proxy: CcSdkProxy
) : Function1<Context, Unit> {
    override fun invoke(ctx: Context) {
        proxy.onInitSucceed.invoke()
    }
}
