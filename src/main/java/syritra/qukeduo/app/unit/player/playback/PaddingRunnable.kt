package syritra.qukeduo.app.unit.player.playback

import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.log.adapter.Logger
import p.b.a.m_2

class PaddingRunnable(
    val layout: ConstraintLayout,
    val landscapeHeight: Int
) : Runnable {
    override fun run() {
        // horizontal space left beside a 16:9 area of the landscape height, split on both sides
        val padding = ((layout.width - landscapeHeight * 16f / 9f) / 2).toInt()
        Logger.logError("padding = $padding, containerWidth = ${layout.width}")
        // Example: a width of 1920 and a height of 720 give a 1280 area, leaving 640, so 320 per
        // side. Narrower containers give negative padding and are skipped.
        if (padding > 0) {
            val p = layout.layoutParams as RelativeLayout.LayoutParams
            m_2.b(layout, padding)
            layout.layoutParams = p
        }
    }
}
