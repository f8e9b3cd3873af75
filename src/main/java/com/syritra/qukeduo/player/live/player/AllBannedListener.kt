/*
 * Receives a JSON all-banned event from the emitter, parses it on the UI thread into an
 * AllBannedRespond and passes it to the player fragment's updateAllBanned.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.chat.AllBannedRespond
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.chat.ChatFragment

class AllBannedListener(
    private val chatFragment: ChatFragment,
    private val playerFragment: PlayerFragment
) : IEmitterListener {
    override fun call(json: String) {
        // requireActivity throws when the chat fragment is not attached to an activity.
        chatFragment.requireActivity()
            .runOnUiThread {
                val allBannedRespond = JsonUtils.toBean(json, AllBannedRespond::class.java)
                playerFragment.updateAllBanned(allBannedRespond)
            }
    }
}
