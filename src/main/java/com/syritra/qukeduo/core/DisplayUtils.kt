package com.syritra.qukeduo.core

import android.content.Context

/**
 * Density and screen size of the given context.
 */
object DisplayUtils {

    /**
     * [dp] in pixels, rounded to the nearest pixel.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }
}
