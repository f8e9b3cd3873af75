package com.syritra.qukeduo.basebusiness.customview

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Subclasses keep their children visible while all touches go to this layout.
 */
open class CustomFrameLayout(ctx: Context) : FrameLayout(ctx) {

  // Intercepts every touch event so that children never receive them
  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    return true
  }
}
