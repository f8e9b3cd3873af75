/*
 * Builds a unit header row in code with Anko: a white relative layout holds a padded horizontal
 * row with a bold title and an icon after it, and a light gray divider runs along the bottom.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.syritra.qukeduo.core.viewext.addText

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view

import unnamed.ThemeColors

class UnitItem(ctx: Context) : FrameLayout(ctx) {

    /**
     * Both views are assigned inside init, so they are set before the constructor returns.
     */
    private lateinit var titleView: TextView
    private lateinit var iconView: ImageView

    init {
        relativeLayout {
            backgroundColor = ThemeColors.getWhite()
            lparams {
                width = matchParent
            }

            linearLayout {
                gravity = Gravity.CENTER_VERTICAL

                verticalPadding = dip(17)
                leftPadding = dip(18)
                // The 46dp right padding and the title's 82dp right margin keep the title well
                // clear of the row's right edge.
                rightPadding = dip(46)

                titleView = addText {
                    textSize = 17f
                    textColor = ThemeColors.parseColor("#383950")
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }.lparams {
                    // A zero width with weight 1 gives the title whatever width the icon leaves.
                    // Long titles are cut to one line with a trailing ellipsis.
                    width = 0
                    weight = 1f
                    rightMargin = dip(82)
                }

                iconView = imageView()
            }.lparams {
                width = matchParent
            }

            view {
                backgroundColor = ThemeColors.getLightGray()
            }.lparams {
                width = matchParent
                height = dip(1)
                // The 1dp divider is pinned to the bottom of the relative layout, so it stays
                // under the row whatever the row's height.
                alignParentBottom()
            }
        }
    }
}
