package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.bean.LotteryRespond
import com.syritra.qukeduo.player.live.chat.ChatFragment

/**
 * 抽奖信号
 */
class LotteryListener(private val chatFragment: ChatFragment, private val playerFragment: PlayerFragment) :
    IEmitterListener {
    override fun call(json: String) {
        // Runs on the UI thread of the chat fragment's activity; requireActivity throws if the
        // fragment is detached.
        chatFragment.requireActivity().runOnUiThread {
            // A pushed lottery always resets the count and opens the dialog; a missing lottery is
            // passed on as null.
            val lotteryRespond = JsonUtils.toBean(json, LotteryRespond::class.java)
            //显示抽奖
            playerFragment.updateLottery(lotteryRespond.args?.lottery, reset = true)
        }
    }

}
