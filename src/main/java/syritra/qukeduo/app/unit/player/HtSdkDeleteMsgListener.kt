/*
 * Forwards a delete-message socket event to the player fragment. On the UI thread the first
 * argument is turned into JSON and parsed with the same AllBannedRespond shape used for ban
 * events. The parsed object is then passed whole to deleteMsg.
 */
package syritra.qukeduo.app.unit.player

import app.util.GsonUtil
import io.socket.emitter.Emitter
import org.json.JSONObject
import syritra.qukeduo.app.unit.player.chat.AllBannedRespond
import syritra.qukeduo.app.unit.player.chat.ChatFragment

class HtSdkDeleteMsgListener constructor(private val chatFragment: ChatFragment,
                                         private val fragment: PlayerFragment) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        chatFragment.requireActivity().runOnUiThread {
            val json = try {
                (args.first() as JSONObject?).toString()
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            val allBannedRespond = GsonUtil.fromJson(json, AllBannedRespond::class.java)
            fragment.deleteMsg(allBannedRespond)
        }
    }
}
