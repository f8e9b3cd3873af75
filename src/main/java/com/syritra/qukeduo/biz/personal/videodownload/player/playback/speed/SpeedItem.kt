/*
 * Renders one playback-speed choice as a full-width, 52dp-high row with a centered label. bindData
 * copies the Speed's selection flag onto the label, so the color selector switches its text color,
 * and fills the speed gear into a localized format string.
 */
package com.syritra.qukeduo.biz.personal.videodownload.player.playback.speed

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import unnamed.ThemeColors

class SpeedItem(ctx: Context) : BaseItemView<Speed>(ctx) {

    /**
     * Android uses the first state set that matches, so a selected label takes the accent color
     * and any other label takes white; it is built lazily on first use in init.
     */
    private val textColorSelector by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                ThemeColors.parseColor("#6981ff"), // #6981ff
                ThemeColors.getWhite()
            )
        )
    }

    private lateinit var txtName: TextView

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                width = matchParent
                height = dip(52)
            }
            txtName = addText {
                id = View.generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }
            // Layout params are set after addText so the label can be centered within the 52dp
            // row.
            txtName.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }


    override fun bindData(data: Speed) {
        // Selection drives the text color through the selector, so a row shows a changed selection
        // only after it is bound again.
        txtName.isSelected = data.isSelected
        txtName.text =  String.format(str(R.string.syritra_qukeduo_player_video_speed_button),data.speedGear)
    }

}
