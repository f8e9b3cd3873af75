/*
 * Parses a fixed palette of ARGB color ints once, when the object first loads, and hands them out
 * through getters.
 */
package unnamed

import android.graphics.Color

/**
 * 全局custom颜色
 */
object ThemeColors {
    private val whiteSmoke = parseColor("#f5f5f5")
    private val black = parseColor("#000000")
    private val white = parseColor("#FFFFFFFF")
    private val lightGray = parseColor("#f2f2f2")

    /**
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    fun parseColor(color: String): Int {
        return Color.parseColor(color)
    }

    fun getWhiteSmoke(): Int {
        return whiteSmoke
    }

    fun getBlack(): Int {
        return black
    }

    fun getWhite(): Int {
        return white
    }

    fun getLightGray(): Int {
        return lightGray
    }

    /**
     * Text on a selected (blue) chip.
     */
    fun selectedTextColor(): Int {
        return white
    }
}
