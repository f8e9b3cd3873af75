/*
 * Handles the start icon for a live session the same way, but playing requests a live token for
 * the lesson's live id.
 */
package syritra.qukeduo.app.unit.player

import android.view.View
import syritra.qukeduo.app.view.MyVideoPlayer

class StartLiveClickAction(private val player: MyVideoPlayer,
                           private val fragment: PlayerFragment) : (View) -> Unit {
    override fun invoke(p: View) {
        player.handleStartIconClick(
                isNeedShowLoading = fragment.isVideoInit.not(),
                playAction = {
                    fragment.lessons?.data?.liveId?.let {
                        // Nothing is requested when the live id is null.
                        fragment.presenter?.getLiveToken(it)
                    }
                })
    }
}
