/*
 * On a click, it takes the fragment's speedDialog, attaches a new PlaybackSpeedSelected bound to
 * this handler's sdk and layout, and shows the dialog with the fragment's fragmentManager. The
 * clicked view is ignored.
 */
package syritra.qukeduo.app.unit.player.playback

import android.content.Context
import android.view.View
import com.zalrerex.sdk.HtSdk
import kotlin.jvm.functions.Function1
import syritra.qukeduo.app.unit.player.LiveRespond

/**
 * 点击播放速度所在文字按钮，弹出[SpeedDialog]
 */
class SpeedDialogClick(
        val layout: PlaybackLayout,
        val sdk: HtSdk,
        val context: Context,
        val fragment: PlaybackFragment,
        val respond: LiveRespond?
)
    : Function1<View?, Unit> {
    override fun invoke(p1: View?) {
        fragment.speedDialog.apply {
            // The selection callback is replaced on every click, so only the newest handler is
            // active.
            setOnSpeedSelected(PlaybackSpeedSelected(this, this@SpeedDialogClick))
            showDialog(fragment.fragmentManager)
        }
    }
}
