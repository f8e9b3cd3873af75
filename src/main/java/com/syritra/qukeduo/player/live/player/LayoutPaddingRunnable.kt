/*
 * Sets a ConstraintLayout's left padding so that content sized to 16:9 from a given height sits
 * centered in its width.
 */
package com.syritra.qukeduo.player.live.player

import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.syritra.qukeduo.log.core.Logger
import org.jetbrains.anko.leftPadding

/**
 * 计算[layout]在水平方向的padding
 * @param targetHeight [layout]内容按16:9计算宽度所用的高度
 */
class LayoutPaddingRunnable(
    private val layout: ConstraintLayout,
    private val targetHeight: Int
) : Runnable {

    override fun run() {
        // Example: width 1920 and targetHeight 900 give 900 * 16 / 9 = 1600, so padding is (1920 -
        // 1600) / 2 = 160. A width below 1600, including 0, gives zero or less, and nothing
        // changes.
        val padding = ((layout.width - targetHeight * 16f / 9f) / 2f).toInt()
        Logger.error("padding = $padding, containerWidth = ${layout.width}")
        if (padding > 0) {
            (layout.layoutParams as RelativeLayout.LayoutParams).apply {
                layout.leftPadding = padding
                layout.layoutParams = this
            }
        }
    }
}
