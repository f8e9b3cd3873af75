/*
 * Draws one Subclass as a centered label inside a frame. The label shows a blue pill when checked
 * and a light grey pill otherwise. The view is built once in init, and bindData restyles that same
 * TextView on every call.
 */
package syritra.qukeduo.app.unit.category

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.createGradient
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import syritra.qukeduo.app.base.BaseItemView
import unnamed.ColorPalette

class SubClassItem(ctx: Context) : BaseItemView<Subclass>(ctx) {
    lateinit var txtTitle: TextView
    /**
     * Both gradient stops share one color, so the fill is solid with rounded corners. It is built
     * on first use and reused for every bind.
     */
    private val unCheckedDrawable: GradientDrawable by lazy {
        createGradient(listOf(ColorPalette.parseColor("#F2F2F2"), ColorPalette.parseColor("#F2F2F2")),
                dip(15))
    }

    private val checkedDrawable: GradientDrawable by lazy {
        createGradient(listOf(ColorPalette.parseColor("#6981FF"), ColorPalette.parseColor("#6981FF")),
                dip(15))
    }

    /**
     * Reads title and isChecked straight from the data through run.
     */
    override fun bindData(data: Subclass) = data.run {
        txtTitle.text = title
        // Each branch sets the text color as well as the background, so rebinding never leaves the
        // previous item's color behind.
        txtTitle.backgroundDrawable = if (isChecked) {
            txtTitle.textColor = ColorPalette.white
            checkedDrawable
        } else {
            txtTitle.textColor = ColorPalette.parseColor("#333339")
            unCheckedDrawable
        }
    }

    init {
        frameLayout {
            // Assigned here, before bindData can touch the lateinit txtTitle.
            txtTitle = addTextView {
                gravity = Gravity.CENTER
                textSize = 12f
                topPadding = dip(6)
                bottomPadding = dip(12)
            }
        }
    }
}
