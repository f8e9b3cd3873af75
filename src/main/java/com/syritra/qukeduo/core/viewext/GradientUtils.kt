/*
 * Builds and recolors gradient drawables. One helper parses color strings and applies a shared
 * alpha through withAlpha. The other assembles a new drawable from already-resolved color ints, an
 * orientation and a corner radius.
 */
package com.syritra.qukeduo.core.viewext

import android.graphics.Color
import android.graphics.drawable.GradientDrawable

fun GradientDrawable.backgroundColors(colors: List<String>, alpha: Float) {
    // A gradient needs at least two colors, so shorter lists leave the drawable's existing colors
    // untouched.
    if (colors.size < 2) return
    val colorList = colors.map { colorString ->
        val colorInt = Color.parseColor(colorString)
        withAlpha(colorInt, alpha)
    }
    this.colors = colorList.toIntArray()
}

/**
 * [colors]: should not be hex string like "#fff"
 */

fun createGradientDrawable(
    colors: List<Int>,
    radius: Int = 0,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT
): GradientDrawable {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.colors = colors.toIntArray()
    gradientDrawable.orientation = orientation
    gradientDrawable.cornerRadius = radius.toFloat()

    return gradientDrawable
}
