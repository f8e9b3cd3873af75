/*
 * Lists the lottery flow's steps, from before sharing to no draws left, each with its
 * action-button label.
 */
package com.syritra.qukeduo.player.live.view.lottery

enum class LotteryState(private val progress: Int, private val operation: String) {
    NORMAL(0, "分享直播，得抽奖机会"),
    SHARING(1, "分享中…"),
    SHARED(2, "立即抽奖"),
    LOTTERING(3, "抽奖中…"),
    LOTTERIED(4, "抽奖结果"),
    LOTTERY_OUT(5, "抽奖次数已用完");

    fun getLabel(): String {
        return operation
    }
}
