/*
 * Unlike the listeners beside it, this does not post itself to the UI thread, so whoever schedules
 * it decides which thread it runs on.
 */
package syritra.qukeduo.app.unit.player

import app.util.GsonUtil
import org.json.JSONObject
import syritra.qukeduo.app.unit.player.chat.AllBannedRespond
import syritra.qukeduo.app.unit.player.chat.BannedStatus
import syritra.qukeduo.app.unit.player.chat.ChatRespond
import syritra.qukeduo.app.unit.player.chat.ChatTypeEnum

/**
 * Reads the first emitter argument as a single-user ban payload and shows it in the chat lists.
 */
class HtSdkBannedRunnable constructor(private val args: Array<out Any?>,
                                      private val fragment: PlayerFragment) : Runnable {
    override fun run() {
        val json = try {
            (args.first() as JSONObject?).toString()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            ""
        }
        val allBannedRespond = GsonUtil.fromJson(json, AllBannedRespond::class.java)
        fragment.showChatList(ChatRespond(ChatTypeEnum.ChatBanned.type).apply {
            // The status is SingleEnable whatever the payload says; the payload supplies only the
            // xid and nickname that the entry names.
            bannedStatus = BannedStatus.SingleEnable
            xid = allBannedRespond.args.xid
            nickname = allBannedRespond.args.nickname
        })
    }
}
