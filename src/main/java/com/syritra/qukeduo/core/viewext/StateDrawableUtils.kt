package com.syritra.qukeduo.core.viewext

import android.graphics.drawable.StateListDrawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils

/**
 * Returns a fresh StateListDrawable rather than changing the receiver: resId1 is shown for the
 * selected state attribute and resId2 for unSelected. Both drawables are loaded through the
 * application context.
 */
fun StateListDrawable.addStates(selected: Int, resId1: Int, unSelected: Int, resId2: Int): StateListDrawable {
    val drawable = StateListDrawable()
    drawable.addState(intArrayOf(selected), ContextCompat.getDrawable(Utils.getApp(), resId1))
    drawable.addState(intArrayOf(unSelected), ContextCompat.getDrawable(Utils.getApp(), resId2))
    return drawable
}
