/*
 * Forwards a play flag to the SDK: true resumes playback and false pauses it.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import com.zalrerex.sdk.HtSdk
import syritra.qukeduo.app.unit.player.LiveRespond

class PlaybackPauseToggleHandler(
    val sdk: HtSdk,
    val context: Context,
    val fragment: PlaybackFragment,
    val data: LiveRespond
) : (Boolean) -> Unit {
    override fun invoke(isPlay: Boolean) {
        // No state is kept, so a repeated flag is sent to the SDK again.
        if (isPlay) {
            sdk.playbackResume()
        } else {
            sdk.playbackPause()
        }
    }
}
