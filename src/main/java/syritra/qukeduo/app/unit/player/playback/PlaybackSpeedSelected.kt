/*
 * Handles a speed choice in the speed dialog: it sets the SDK playback speed to the chosen gear,
 * shows that gear in the speed label and closes the dialog. The SDK and layout come from the
 * SpeedDialogClick passed in.
 */
package syritra.qukeduo.app.unit.player.playback

import app.common.core.util.str
import app.speed.Speed
import kotlin.jvm.functions.Function1
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.dialog.speed.SpeedDialog

/**
 * 点击[SpeedDialog]中速度表的速度选项的回调
 */
class PlaybackSpeedSelected(
        private val speedDialog: SpeedDialog,
        private val speedDialogClick: SpeedDialogClick
)
    : Function1<Speed, Unit> {
    override fun invoke(speed: Speed) {
        speedDialogClick.sdk.setPlaybackPlaySpeed(speed.speedGear)
        // The playback_speed string is used as a format pattern, with speedGear as its only
        // argument.
        speedDialogClick.layout.txtSpeed.text = String
                .format(
                        speedDialog.str(R.string.playback_speed),
                        speed.speedGear
                )
        speedDialog.dismissDialog()
    }
}
