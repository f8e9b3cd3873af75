/*
 * Draws one 52 dp row with a centred speed label whose colour follows selection. bindSpeed copies
 * the gear's isSelected onto the text view, and that view state picks the colour from
 * textColorSelector. The label text comes from formatting the speed value into a string resource.
 */
package com.syritra.qukeduo.player.view.dialog.speed

import unnamed.ThemeColors
import android.content.Context
import android.content.res.ColorStateList
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class SpeedItem(ctx: Context): BaseItemView<Any>(ctx) {
    private lateinit var txtName: TextView

    /**
     * The first matching state wins, so selected rows use the accent colour and every other row
     * uses white.
     */
    private val textColorSelector by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(ThemeColors.parseColor("#6981ff"), ThemeColors.getWhite())
        )
    }

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = dip(52)
            }
            txtName = addText {
                id = generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.lparams {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    /**
     * Casts without checking, so any data that is not a SpeedGear throws a ClassCastException.
     */
    override fun bindData(data: Any) {
        bindSpeed(data as SpeedGear)
    }

    fun bindSpeed(data: SpeedGear) {
        txtName.isSelected = data.isSelected
        // The float speed is the only format argument; the resource's format pattern decides how
        // it is shown.
        txtName.text = String.format(str(R.string.syritra_qukeduo_player_video_speed_button), data.speedGear)
    }
}
