/*
 * A singleton function value. Invoking it or calling create returns a new LotteryDialog on each
 * call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.lottery.LotteryDialog

object LotteryDialogCreator : () -> LotteryDialog {
    override fun invoke(): LotteryDialog {
        return create()
    }

    fun create(): LotteryDialog {
        return LotteryDialog()
    }
}
