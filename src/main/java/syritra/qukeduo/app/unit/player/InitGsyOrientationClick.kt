/*
 * Click handler that switches the fragment's activity to landscape orientation; if the fragment
 * has no activity, the click has no effect.
 */
package syritra.qukeduo.app.unit.player

import android.content.pm.ActivityInfo
import android.view.View

class InitGsyOrientationClick constructor(private val videoRespond: VideoRespond,
                                          private val fragment: PlayerFragment,
                                          private val respond: VideoRespond) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }
}
