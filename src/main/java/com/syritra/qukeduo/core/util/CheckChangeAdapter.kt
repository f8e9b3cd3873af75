package com.syritra.qukeduo.core.util

import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.core.DisplayUtils

/**
 * Top padding for a page header drawn under a transparent status bar.
 */
object CheckChangeAdapter {

    /**
     * The status bar's height, or 20dp where the system does not tell it.
     */
    fun getPadding(): Int {
        val app = Utils.getApp()
        val id = app.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) app.resources.getDimensionPixelSize(id) else 0
        return if (height > 0) height else DisplayUtils.dp2px(app, 20f)
    }
}
