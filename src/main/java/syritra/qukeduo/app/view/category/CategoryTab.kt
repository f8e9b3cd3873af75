/*
 * Builds one tab cell as a centered vertical stack, with a title label above an indicator image.
 * Setting title pushes the text into the label. Each assignment to isChecked switches between two
 * looks: selected is 20sp bold text with the indicator shown, and unselected is 16sp normal text
 * with the indicator hidden but its space kept. The text color also follows the view's own
 * selected state through a color state list.
 */
package syritra.qukeduo.app.view.category

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.addTextView
import app.ui.util.setInvisible
import app.ui.util.setVisible
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class CategoryTab(ctx: Context) : RelativeLayout(ctx) {

    var title: String = ""
        set(value) {
            field = value
            txtTitle.text = value
        }

    /**
     * The first matching row wins, so a selected view gets the first color and any view without
     * the selected state gets the second.
     */
    private val textColorSelector by lazy {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(-android.R.attr.state_selected)

        )
        val colors = intArrayOf(
            ColorPalette.instance.parseColor("#6981FF"),
            ColorPalette.instance.parseColor("#333339")

        )
        ColorStateList(states, colors)
    }

    private lateinit var txtTitle: TextView

    private lateinit var vIndicator: ImageView

    init {
        verticalLayout {
            gravity = Gravity.CENTER
            // The lateinit fields are assigned here in init, so they exist before isChecked can
            // fire its observer.
            txtTitle = addTextView {
                setTextColor(textColorSelector)
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
            }

            vIndicator = imageView {
                imageResource = R.drawable.class_home_category_tab_selected
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(3)
                // A fixed 23x12dp size replaces wrapContent, so the indicator's size does not
                // depend on the drawable.
                width = dip(23)
                height = dip(12)
            }
        }
    }

    /**
     * This is declared after init, so its initializer runs once the views exist. The initial true
     * does not call afterChange, so the style is applied only on the first assignment. Every later
     * assignment reapplies it, even when the value is unchanged.
     */
    var isChecked by CheckedStyleObserver(true)

    inner class CheckedStyleObserver(initialValue: Boolean) :
        ObservableProperty<Boolean>(initialValue) {

        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (newValue) {
                txtTitle.run {
                    textSize = 20f
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                vIndicator.setVisible()
            } else {
                txtTitle.run {
                    textSize = 16f
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                // Invisible rather than gone keeps the title from shifting vertically when the
                // checked state flips.
                vIndicator.setInvisible()
            }
        }
    }
}
