/*
 * Pads a ConstraintLayout left and right so that, for a given height, its content area stays 16:9;
 * it reads the layout's measured width when run.
 */
package com.syritra.qukeduo.player.playback.playback

import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.syritra.qukeduo.log.core.Logger
import org.jetbrains.anko.horizontalPadding

private class AspectRatioPaddingRunnable(
    private val layout: ConstraintLayout,
    private val height: Int
) : Runnable {
    override fun run() {
        // height*16/9为按高度全填充满后，此时宽度理论长度
        // 实际宽度为containerWidth，将左右以”相同像素"缩进，达到16：9视觉效果
        val padding = ((layout.width - height * 16F / 9) / 2).toInt()
        Logger.error("padding = $padding, containerWidth = ${layout.width}")
        if (padding > 0) {
            // The cast throws unless the layout sits in a RelativeLayout.
            val params = layout.layoutParams as RelativeLayout.LayoutParams
            layout.horizontalPadding = padding
            layout.layoutParams = params
        }
    }
}
