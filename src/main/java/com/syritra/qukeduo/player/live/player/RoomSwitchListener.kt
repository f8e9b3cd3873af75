/*
 * Handles a push that switches between the main and secondary live rooms. The raw JSON is logged
 * and then parsed on the UI thread. When the pushed liveId equals the current lesson's liveId, the
 * new room id is stored on liveRespond and the player fragment is told to change rooms.
 */
package com.syritra.qukeduo.player.live.player

import android.text.TextUtils
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.log.core.Logger as AppLogger
import com.syritra.qukeduo.player.live.bean.ChangeRoomRespond
import com.syritra.qukeduo.player.live.chat.ChatFragment

/**
 * 主副直播间切换
 */
class RoomSwitchListener(val chatFragment: ChatFragment, val playerFragment: PlayerFragment) : IEmitterListener {
    override fun call(json: String) {
        AppLogger.info("主副直播间切换", json)
        chatFragment.requireActivity().runOnUiThread {
            val changeRespond = JsonUtils.toBean(
                json,
                ChangeRoomRespond::class.java
            )
            // If either liveId is null or empty the handler stops, so a push can never match a
            // lesson that has no id.
            if (TextUtils.isEmpty(playerFragment.liveRespond?.liveId)
                || TextUtils.isEmpty(changeRespond.args?.liveId)
            ) {
                return@runOnUiThread
            }
            if (playerFragment.liveRespond?.liveId.equals(changeRespond.args?.liveId)) {
                // This line expects args.roomId to be non-null, because !! throws here on null.
                playerFragment.liveRespond?.huodeRoomId = changeRespond.args?.roomId!!
                //切换直播间
                playerFragment.onRoomChanged(playerFragment.liveRespond)
            }
        }
    }

}
