/*
 * Shares the video's title and URL through the player fragment, putting empty strings in place of
 * null fields so shareVideo always receives non-null text.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.live.broadcast.live.bean.VideoRespond

private class ShareVideoAction(
    private val videoRespond: VideoRespond,
    private val playerFragment: PlayerFragment
) : Function0<Unit> {

    fun perform() {
        val shareTitle = videoRespond.shareTitle ?: ""
        val shareUrl = videoRespond.shareUrl ?: ""

        playerFragment.shareVideo(shareTitle, shareUrl)
    }

    override fun invoke() {
        perform()
    }

}
