/*
 * Draws one 52 dp row showing a speed value as centered text. The text colour comes from a
 * selector keyed on the selected state. bindData therefore only copies Speed.selected into the
 * TextView's isSelected, and the framework picks the colour.
 */
package syritra.qukeduo.app.view.dialog.speed

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import common.lib.core.ext.addTextView
import common.lib.core.ext.str
import app.speed.Speed
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette

class SpeedItem(ctx: Context) : BaseItemView<Speed>(ctx) {
    /**
     * Created lazily on first use during init. The first matching state wins: a selected view gets
     * the accent colour and any other gets white.
     */
    private val textColorSelector by lazy {
        ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(ColorPalette.parseColor("#6981ff"), ColorPalette.white)
        )
    }

    private lateinit var txtName: TextView

    init {
        relativeLayout {
            // The WRAP_CONTENT arguments are overridden straight away with full width and a 52 dp
            // height.
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = matchParent
                height = context.dip(52)
            }

            txtName = addTextView {
                id = View.generateViewId()
                textSize = 17f
                setTextColor(textColorSelector)
            }.apply {
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            }
        }
    }

    override fun bindData(data: Speed) {
        txtName.isSelected = data.selected
        // String.format places speedGear into the text returned by str for this resource id, so
        // 1.5f is passed in as a float argument.
        txtName.text = String.format(str(2131689852), data.speedGear)
    }
}
