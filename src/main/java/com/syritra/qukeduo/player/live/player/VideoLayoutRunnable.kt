/*
 * Sets the video container to the full parent width and to a 16:9 height taken from the screen
 * width. The parent's params must be ConstraintLayout params, or the cast fails.
 */
package com.syritra.qukeduo.player.live.player

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.syritra.qukeduo.core.viewext.screenWidth

class VideoLayoutRunnable(private val layout: FrameLayout) : Runnable {
    override fun run() {
        (layout.layoutParams as ConstraintLayout.LayoutParams).run {
            width = ConstraintLayout.LayoutParams.MATCH_PARENT
            // 视频区域高度按 16:9 计算
            height = (screenWidth * 9f / 16f).toInt()
            layout.layoutParams = this
        }
    }
}
