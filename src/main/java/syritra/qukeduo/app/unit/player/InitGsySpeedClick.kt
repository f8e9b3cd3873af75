/*
 * On a click, opens the fragment's shared speed dialog and binds its selection callback. Choosing
 * a gear sets the player's speed, writes the gear into speedView through a format string, and
 * closes the dialog.
 */
package syritra.qukeduo.app.unit.player

import android.view.View
import android.widget.TextView
import app.ui.util.getAppString
import syritra.qukeduo.app.view.MyVideoPlayer

class InitGsySpeedClick constructor(private val speedView: TextView,
                                    private val player: MyVideoPlayer,
                                    private val videoRespond: VideoRespond,
                                    private val fragment: PlayerFragment,
                                    private val respond: VideoRespond) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.speedDialog.apply {
            // Rebound on every click, so the latest binding wins on the shared dialog.
            setOnSpeedSelected {
                player.setSpeed(it.speedGear, true)
                // speed button text format
                speedView.text = getAppString(2131689852).format(it.speedGear)
                dismissDialog()
            }
        }.showDialog(fragment.fragmentManager)
    }
}
