/*
 * Resizes the player frame to full width with a 16:9 height; the cast throws unless the parent is
 * a ConstraintLayout.
 */
package syritra.qukeduo.app.unit.player

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.util.getScreenWidth2

class LandscapeSizeRunnable(private val frameLayout: FrameLayout) : Runnable {
    override fun run() {
        val params = frameLayout.layoutParams as ConstraintLayout.LayoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // A screen width of 1080 gives 1080 * 9 / 16 = 607.5, which is truncated to 607.
        params.height = (getScreenWidth2() * 9f / 16f).toInt()
        frameLayout.layoutParams = params
    }
}
