/*
 * Turns an all-chat ban socket event into a banned entry in the player's chat list. On the UI
 * thread the first argument is read as JSON and parsed as AllBannedRespond. A ChatRespond of the
 * ChatBanned type is then built, with its bannedStatus taken from the status field.
 */
package syritra.qukeduo.app.unit.player

import app.util.GsonUtil
import io.socket.emitter.Emitter
import org.json.JSONObject
import syritra.qukeduo.app.unit.player.chat.AllBannedRespond
import syritra.qukeduo.app.unit.player.chat.BannedStatus
import syritra.qukeduo.app.unit.player.chat.ChatFragment
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import syritra.qukeduo.app.unit.player.chat.ChatTypeEnum

class HtSdkAllBanListener constructor(private val chatFragment: ChatFragment,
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
            fragment.showChatList(ChatRespond(ChatTypeEnum.ChatBanned.type).apply {
                // Any nonzero status, for example 1, maps to AllDisable; only 0 maps to AllEnable.
                bannedStatus = if (allBannedRespond.args.status != 0)
                    BannedStatus.AllDisable
                else
                    BannedStatus.AllEnable
            })
        }
    }
}
