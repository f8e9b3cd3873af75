/*
 * Handles the live login result: failures retry the login through the proxy, and success runs the
 * caller's login callback on the UI thread.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context
import android.widget.Toast

import com.bokecc.sdk.mobile.live.DWLiveLoginListener
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.LoginInfo
import com.bokecc.sdk.mobile.live.pojo.PublishInfo
import com.bokecc.sdk.mobile.live.pojo.RoomInfo
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.pojo.Viewer
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean

import org.jetbrains.anko.runOnUiThread

class CcLiveLoginListener(
    private val proxy: CcSdkProxy,
    private val ctx: Context,
    private val ccInitBean: CcInitBean,
    private val loginInfo: LoginInfo
) : DWLiveLoginListener {

    override fun onException(e: DWLiveException?) {
        // The counter is shared on the proxy and decremented before the check, so a starting value
        // of 3 gives two retries, then a toast on the third failure.
        proxy.ccRetryLiveLogin--
        if (proxy.ccRetryLiveLogin <= 0) {
            // If e or its message is null, the toast shows the text "null".
            ctx.runOnUiThread { Toast.makeText(this, e?.message.toString(), Toast.LENGTH_SHORT).show() }
        } else {
            // Retries with the same context, init data and login info as the first attempt.
            proxy.ccLiveLogin(ctx, ccInitBean, loginInfo)
        }
    }

    override fun onLogin(
        templateInfo: TemplateInfo?,
        viewer: Viewer?,
        roomInfo: RoomInfo?,
        publishInfo: PublishInfo?
    ) {
        // The room, viewer, template and publish details are not used here.
        ctx.runOnUiThread { ccInitBean.onLogin.invoke() }
    }

}
