/*
 * Shrinks the given FrameLayout to a small box sized from the screen width; its layoutParams must
 * be ConstraintLayout params, or the cast throws.
 */
package syritra.qukeduo.app.unit.player.playback

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.core.util.getScreenWidth2
import app.log.adapter.f_2

/**
 * 当屏幕被旋转到竖屏的时候，布局为普通布局的布局实现
 */
class ThumbnailLayoutRunnable(val layout: FrameLayout)
    : Runnable {
    override fun run() {
        with(layout.layoutParams as ConstraintLayout.LayoutParams) {
            // Width is 19/75 and height is 19/100 of the screen width, which gives a 4:3 box; a
            // 1080 px screen gives 273 by 205 px.
            width = (getScreenWidth2() * 19f / 75f).toInt()
            height = (getScreenWidth2() * 19f / 100f).toInt()

            // measuredWidth and measuredHeight here still come from the previous layout pass,
            // because the new params are assigned after this line.
            f_2.b("竖屏${layout.measuredWidth},${layout.measuredHeight}")

            layout.layoutParams = this
        }
    }
}
