package com.syritra.qukeduo.basebusiness.module.utils

import android.graphics.Color

object ColorPalette {

    val lightGray = parseColor("#f5f5f5")
    val lighterGray = parseColor("#f2f2f2")
    private val BLACK = parseColor("#000000")
    val white = parseColor("#FFFFFFFF")

    /**
     * Color.parseColor throws IllegalArgumentException for unreadable strings.
     */
    fun parseColor(color: String): Int = Color.parseColor(color)

    /**
     * Background of the featured page, behind its white blocks.
     */
    fun pageBackgroundColor(): Int = parseColor("#FAFAFA")
}
