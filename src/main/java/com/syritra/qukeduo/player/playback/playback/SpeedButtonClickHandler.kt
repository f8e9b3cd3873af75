/*
 * Opens the speed dialog when the speed button is clicked, and on a pick sets the SDK playback
 * speed and updates the button label.
 */
package com.syritra.qukeduo.player.playback.playback

import android.view.View
import com.syritra.qukeduo.bean.LiveRespond
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.live.broadcast.live.ILiveSdk
import com.syritra.qukeduo.player.playback.R
import com.syritra.qukeduo.player.playback.view.speed.SpeedDialog

/**
 * 整个效果：在速度按钮出现Click行为的的时候，显示[SpeedDialog]。然后触发回调，切换[ILiveSdk.setPlaybackPlaySpeed]
 */
internal class SpeedButtonClickHandler(
    private val playbackLayout: PlaybackLandscapeView,
    private val sdk: ILiveSdk,
    private val fragment: PlaybackFragment,
    private val respond: LiveRespond?
) : (View) -> Unit {
    override fun invoke(v: View) {
        handleSpeedClick(v)
    }

    private fun handleSpeedClick(v: View) {
        fragment.requireActivity().runOnUiThread {
            val dialog = fragment.speedDialog
            // Assigning the listener replaces the previous one, since the same fragment dialog is
            // reused on every click.
            dialog.onSpeedSelected = { speedItem ->
                sdk.setPlaybackPlaySpeed(speedItem.speedGear)
                playbackLayout.txtSpeed.text =
                    dialog.str(R.string.syritra_qukeduo_player_video_speed_button)
                        .format(speedItem.speedGear)
                dialog.hideDialog()
            }
            dialog.showDialog(fragment.fragmentManager)
        }
    }
}
