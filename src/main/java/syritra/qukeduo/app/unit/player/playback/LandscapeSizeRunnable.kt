/*
 * Resizes a frame layout held in a ConstraintLayout when run, setting its width from the landscape
 * height at 4:3, so a height of 720 gives 960.
 */
package syritra.qukeduo.app.unit.player.playback

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import p.b.a.l_2

class LandscapeSizeRunnable(
    val layout: FrameLayout,
    val landscapeHeight: Int
) : Runnable {
    override fun run() {
        val p = layout.layoutParams as ConstraintLayout.LayoutParams
        p.height = l_2.a()
        // 4:3 width for the landscape height
        p.width = (landscapeHeight * 4f / 3f).toInt()
        // Assigning the params back applies the new size.
        layout.layoutParams = p
    }
}
