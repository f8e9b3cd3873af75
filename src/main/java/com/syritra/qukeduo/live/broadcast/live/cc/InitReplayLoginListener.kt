/*
 * Reacts to the replay login result: on success it runs bean.onLogin on the UI thread, and on
 * failure it shows the exception message in a short toast, also on the UI thread.
 */
package com.syritra.qukeduo.live.broadcast.live.cc

import android.content.Context
import android.widget.Toast
import com.bokecc.sdk.mobile.live.Exception.DWLiveException
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener
import com.syritra.qukeduo.live.broadcast.live.entity.CcInitBean
import org.jetbrains.anko.runOnUiThread

// <editor-fold desc="回放">
class InitReplayLoginListener(
    private val bean: CcInitBean,
    private val proxy: CcSdkProxy,
    private val context: Context) : DWLiveReplayLoginListener() {
    override fun onLogin(info: TemplateInfo?) {

        context.runOnUiThread {
            bean.onLogin.invoke()
        }
    }

    override fun onException(e: DWLiveException?) {
        context.runOnUiThread {
            // Inside Anko's runOnUiThread lambda, this is the Context, and a null e or a null
            // message becomes the text "null".
            val toast = Toast.makeText(this, e?.message.toString(), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
// </editor-fold>
