/*
 * Builds the player layout and wires its send button to emit "chat:send" through the SDK
 * singleton.
 */
package syritra.qukeduo.app.unit.player

import app.log.adapter.Logger
import app.ui.util.showToast
import com.zalrerex.sdk.HtSdk
import com.zalrerex.sdk.event.Callback
import org.json.JSONObject

class PlayerLayoutFactory(private val playerFragment: PlayerFragment) :
    () -> PlayerLayout {
    override fun invoke(): PlayerLayout {
        val playerLayout = PlayerLayout()
        playerLayout.setOnSendMsgClick {
            val htSdk = HtSdk.getInstance()
            // The clicked text goes out as is; failures only show the SDK message as a toast and
            // leave the input untouched.
            htSdk.emit(
                "chat:send", it, object : Callback<JSONObject> {
                    override fun failed(p0: String?) {
                        playerFragment.showToast(p0.toString())
                    }

                    // The input is cleared only after the SDK confirms, so a failed send keeps the
                    // text for a retry.
                    override fun success(p0: JSONObject?) {
                        playerLayout.clearInputContent()
                        Logger.logInfo("用户发送的原始数据" + p0)
                    }
                }
            )
        }
        return playerLayout
    }
}
