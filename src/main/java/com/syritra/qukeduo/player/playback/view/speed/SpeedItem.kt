/*
 * A 52dp-high list row that shows one playback speed as centred text. The text colour comes from a
 * state selector, so binding only needs to set isSelected and the formatted label. It is used
 * through bindSpeed directly or through bindData, which expects a Speed.
 */
package com.syritra.qukeduo.player.playback.view.speed

import unnamed.ThemeColors
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.player.playback.R
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class SpeedItem(ctx: Context) : BaseItemView<Any?>(ctx) {
    /**
     * The selected state shows the blue colour and the unselected state shows white.
     */
    private val textColorSelector by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ), intArrayOf(
                ThemeColors.parseColor("#6981ff"),
                ThemeColors.getWhite()
            )
        )
    }
    private lateinit var txtName: TextView

    init {
        relativeLayout {
            // Inside the relativeLayout block, lparams sizes the row itself to full width and 52dp
            // high.
            lparams(width = matchParent, height = context.dip(52))

            txtName = addText {
                id = View.generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.lparams(wrapContent, wrapContent) {
                centerInParent()
            }
        }
    }

    override fun bindData(item: Any?) {
        // Any item that is not a Speed, including null, makes this cast throw.
        bindSpeed(item as Speed)
    }

    fun bindSpeed(speed: Speed) {
        txtName.isSelected = speed.isSelected
        // The speed Float is passed to the string resource's format, and that format decides how
        // many decimals are shown.
        txtName.text = String.format(
            str(R.string.syritra_qukeduo_player_video_speed_button),
            speed.speedGear
        )
    }

}
