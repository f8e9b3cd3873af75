/*
 * Sets the given FrameLayout to the full screen width and a 16:9 height when run; its layoutParams
 * must be ConstraintLayout params, or the cast throws.
 */
package syritra.qukeduo.app.unit.player.playback

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.core.util.getScreenWidth2

/**
 * 将布局宽度设为屏幕宽度、宽高比为16:9的布局实现
 */
class FullWidthLayoutRunnable(val layout: FrameLayout)
    : Runnable {
    override fun run() {
        with(layout.layoutParams as ConstraintLayout.LayoutParams) {
            width = getScreenWidth2()
            // Example: a 1080 px screen gives 1080 * 9 / 16 = 607.5, which is truncated to 607 px.
            height = (getScreenWidth2() * 9f / 16f).toInt()

            layout.layoutParams = this
        }
    }
}
