/*
 * Resizes a FrameLayout held inside a ConstraintLayout so that its width is four thirds of the
 * given landscape height.
 */
package syritra.qukeduo.app.unit.player

import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import p.b.a.l_2

class LandscapeFrameSizeRunnable(
		private val layout: FrameLayout,
		private val landscapeHeight: Int
) : Runnable {
	override fun run() {
		// 4:3 frame whose width is derived from the landscape height
		(layout.layoutParams as ConstraintLayout.LayoutParams).apply {
			height = l_2.a()
			// For example, a landscape height of 720 gives a width of 960.
			width = (landscapeHeight * 4f / 3f).toInt()
			layout.layoutParams = this
		}

	}
}
