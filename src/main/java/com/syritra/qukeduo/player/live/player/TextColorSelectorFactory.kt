/*
 * Builds a color list that gives text one color when selected and another otherwise. invoke lets
 * the object serve directly as a lazy initializer.
 */
package com.syritra.qukeduo.player.live.player

import android.content.res.ColorStateList
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette.parseColor

internal object TextColorSelectorFactory : Function0<ColorStateList> {

    fun create(): ColorStateList {
        // The negated attribute matches views that are not in the selected state.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            parseColor("#6981ff"),
            parseColor("#383950")
        )

        return ColorStateList(states, colors)
    }

    override fun invoke() = create()

}
