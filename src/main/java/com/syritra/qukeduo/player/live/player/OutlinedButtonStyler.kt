/*
 * Turns a text view into an outlined button: 13sp text in the ThemeColors white, the owner's
 * broadcastIconOf on the left, 7dp padding, a rounded background with a 1dp stroke, and a click
 * that calls owner.onMoreClick.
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

internal class OutlinedButtonStyler(
    context: Context,
    private val owner: LivePlayerChatView,
    outerContext: Context
) : (TextView) -> Unit {

    override fun invoke(textView: TextView) = styleOutlinedButton(textView)

    private fun styleOutlinedButton(textView: TextView) {
        textView.run {
            // Here context is the text view's own, because the constructor parameter is not
            // stored; dip therefore converts with that context's density, so dip(7) gives 14px at
            // density 2.
            context.run {
                textSize = 13f
                textColor = ThemeColors.getWhite()

                setCompoundDrawables(owner.broadcastIconOf, null, null, null)
                compoundDrawablePadding = dip(3)

                padding = dip(7)

                // A new GradientDrawable is built for each styled view, so the outline is never
                // shared between buttons.
                backgroundDrawable = GradientDrawable().apply {
                    cornerRadius = dip(3).toFloat()
                    setStroke(dip(1), ThemeColors.getWhite())
                }

                val clickAction: (View?) -> Unit = { owner.onMoreClick() }
                setOnClickListener(clickAction)
            }
        }
    }
}
