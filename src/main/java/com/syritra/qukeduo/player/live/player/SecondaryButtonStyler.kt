/*
 * Turns a text view into an outlined button: 13sp text in the ThemeColors white, the owner's
 * switchLineIconOf on the left, 7dp padding, a rounded background with a 1dp stroke, and a click
 * that calls owner.onSwitchLineClick.
 */
package com.syritra.qukeduo.player.live.player

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor

internal class SecondaryButtonStyler(
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleSecondaryButton(textView)

    private fun styleSecondaryButton(textView: TextView) {
        textView.run {
            // Here context is the text view's own, because the constructor parameter is not
            // stored; dip converts with that context's density.
            context.run {
                textSize = 13f
                textColor = ThemeColors.getWhite()

                setCompoundDrawables(owner.switchLineIconOf, null, null, null)
                compoundDrawablePadding = dip(3)

                padding = dip(7)

                // Each styled view gets its own GradientDrawable with 3dp corners and a 1dp
                // stroke; at density 3 that is 9px corners and a 3px stroke.
                backgroundDrawable = GradientDrawable().apply {
                    cornerRadius = dip(3).toFloat()
                    setStroke(dip(1), ThemeColors.getWhite())
                }

                val clickAction: (View?) -> Unit = { owner.onSwitchLineClick() }
                setOnClickListener(clickAction)
            }
        }
    }
}
