/*
 * Toggles the playback overlay on each call, using the fragment's isDisappear flag to choose hide
 * or show and then flipping that flag.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import com.zalrerex.sdk.HtSdk
import kotlin.jvm.functions.Function0
import syritra.qukeduo.app.unit.player.LiveRespond

class TogglePlaybackDecorationsAction(
    val layout: PlaybackLayout,
    val sdk: HtSdk,
    val context: Context,
    val fragment: PlaybackFragment,
    val data: LiveRespond
) : Function0<Unit> {
    override fun invoke() {
        if (fragment.isDisappear) {
            layout.hideDecorations()
        } else {
            layout.showDecorations()
        }
        // Flipped after the branch, so consecutive calls alternate between hide and show.
        fragment.isDisappear = !fragment.isDisappear
    }
}
