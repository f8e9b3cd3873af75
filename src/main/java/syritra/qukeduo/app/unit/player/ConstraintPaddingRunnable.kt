package syritra.qukeduo.app.unit.player

import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import app.log.adapter.Logger

import p.b.a.m_2

class ConstraintPaddingRunnable(
		private val layout: ConstraintLayout,
		private val landscapeHeight: Int
) : Runnable {
	override fun run() {
		// Space left on each side once a 16:9 area of the landscape height is placed in the container
		val padding = ((layout.width - landscapeHeight * 16f / 9f) / 2f).toInt()
		Logger.logError("padding = $padding, containerWidth = ${layout.width}")
		// When the container is no wider than the 16:9 area, the padding is zero or negative and
		// the layout is left unchanged.
		if (padding > 0) {
			// This cast throws if the parent does not supply RelativeLayout params.
			val params = layout.layoutParams as RelativeLayout.LayoutParams
			m_2.b(layout, padding)
			layout.layoutParams = params

		}
	}
}
