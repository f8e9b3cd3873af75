/*
 * Sizes the player frame as a small portrait window at 19/75 of the screen width by 19/100 of it.
 */
package syritra.qukeduo.app.unit.player

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.log.adapter.Logger
import app.ui.util.getScreenWidth2

class PortraitSizeRunnable(private val frameLayout: FrameLayout) : Runnable {
    override fun run() {
        val params = frameLayout.layoutParams as ConstraintLayout.LayoutParams
        // A screen width of 1080 gives 273.6 → 273 wide and 205.2 → 205 high.
        params.width = (getScreenWidth2() * 19f / 75f).toInt()
        params.height = (getScreenWidth2() * 19f / 100f).toInt()
        // This logs the measured size before the new params are applied, so it shows the previous
        // layout.
        Logger.logInfo("竖屏${frameLayout.measuredWidth},${frameLayout.measuredHeight}")
        frameLayout.layoutParams = params
    }
}
