/*
 * Resizes a CustomFrameLayout to the full screen width; a 1080-wide screen gives 1080 * 9 / 16 =
 * 607.5, truncated to a height of 607.
 */
package com.syritra.qukeduo.player.playback.playback

import androidx.constraintlayout.widget.ConstraintLayout
import com.syritra.qukeduo.basebusiness.customview.CustomFrameLayout
import com.syritra.qukeduo.core.viewext.screenWidth

internal class VideoLayoutRunnable(private val layout: CustomFrameLayout) : Runnable {

    override fun run() {
        // The cast fails unless the layout's params are ConstraintLayout params.
        val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.also {
            it.width = screenWidth
            // full screen width at a 16:9 aspect ratio
            it.height = (screenWidth * 9F / 16F).toInt()
        }
        layout.layoutParams = layoutParams
    }
}
