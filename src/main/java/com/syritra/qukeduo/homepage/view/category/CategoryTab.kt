/*
 * Stacks a title above an indicator image and switches between a checked and an unchecked look
 * through isChecked. The title colour follows the view's selected state through a colour list.
 * Text size, weight and indicator visibility follow isChecked. Setting title writes straight
 * through to the text view built in init.
 */
package com.syritra.qukeduo.homepage.view.category

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeInvisible
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.homepage.R
import kotlin.properties.Delegates
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class CategoryTab(ctx: Context) : RelativeLayout(ctx) {

    /**
     * Built lazily on first use in init; the first matching state wins, so selected gives #6981FF
     * and anything else gives #333339.
     */
    private val textColorSelector by lazy {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)
        )

        val colors = intArrayOf(
            ThemeColors.parseColor("#6981FF"),
            ThemeColors.parseColor("#333339")
        )
        ColorStateList(states, colors)
    }

    /**
     * The observer runs only on assignment, not for the initial true, so a new tab keeps default
     * text styling and a visible indicator until isChecked is set; CategoryTabLayout sets it right
     * after creating each tab.
     */
    var isChecked: Boolean by Delegates.observable(true) { _, _, newValue ->
        when {
            newValue -> {
                titleView.apply {
                    textSize = 20f
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                indicatorView.makeVisible()
            }
            else -> {
                titleView.apply {
                    textSize = 16f
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                indicatorView.makeInvisible()
            }
        }
    }

    var title: String = ""
        set(value) {
            field = value
            titleView.text = value
        }

    /**
     * These are assigned in init, which runs after the properties above are created, so isChecked
     * or title must not be set before construction finishes.
     */
    private lateinit var titleView: TextView
    private lateinit var indicatorView: ImageView

    init {
        verticalLayout {
            gravity = Gravity.CENTER
            titleView = addText {
                setTextColor(textColorSelector)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            indicatorView = imageView {
                backgroundResource = R.drawable.icon_tab_category_indicator
            }.lparams(width = context.dip(23), height = context.dip(12)) {
                topMargin = context.dip(3)
            }
        }
    }
}
