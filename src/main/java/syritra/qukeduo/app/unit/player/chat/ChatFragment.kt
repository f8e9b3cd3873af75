/*
 * Shows a full-size chat layout and sends typed messages through the SDK's emit call under
 * "chat:send". The layout is built lazily, when the init block's view generator first reads it. A
 * successful send clears the input and logs the reply, and a failed one shows the error as a
 * toast.
 */
package syritra.qukeduo.app.unit.player.chat

import android.view.ViewGroup
import android.view.ViewManager
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.event.Callback
import org.json.JSONObject
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseFragment
import app.shared.ext.toast.showToast
import app.util.LogUtil

/**
 * 聊天
 */
class ChatFragment : BaseFragment() {
  val layout: ChatLayout by lazy {
    ChatLayout().apply {
      setOnSendMsgClick {
        HtSdk.getInstance().emit(
            "chat:send", it, object : Callback<JSONObject> {
          override fun failed(s: String?) {
            // The template turns a null error into the text "null", not an empty toast.
            this@ChatFragment.showToast(message = "$s")
          }

          override fun success(t: JSONObject?) {
            clearInputContent()
            LogUtil.instance.info(t.toString())
          }

        })
      }
    }
  }

  init {
    generateView { manager: ViewManager ->
      context?.run {
        manager.addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent))
      }
    }
  }
}
