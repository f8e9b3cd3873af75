/*
 * Builds a white, full-width unit header with a bold one-line title, an arrow icon beside it and a
 * 1dp pale-gray divider pinned to the bottom edge. The constructor creates the views and keeps the
 * title and the arrow. bindData sets the unit name and picks the up or down arrow for the expanded
 * state. It plays the same role as TermDetailUnitItem but uses its own layout and arrow drawables.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.util.addTextView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.UnitInfo
import unnamed.ColorPalette

/**
 * 单元的分组视图
 */
class UnitItem : FrameLayout {

    /**
     * Filled in by the constructor and rewritten by every bindData call.
     */
    private lateinit var txtTitle: TextView
    private lateinit var imgArrow: ImageView

    constructor(ctx: Context) : super(ctx) {
        relativeLayout {
            backgroundColor = ColorPalette.white
            // Created as WRAP_CONTENT, then widened to match the parent, so the header spans the
            // full width while its height follows its content.
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply { width = matchParent }
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                leftPadding = dip(17)
                topPadding = dip(18)
                // The 46dp bottom padding makes most of the header's height sit below the title;
                // the divider is drawn inside that space at the bottom edge.
                bottomPadding = dip(46)
                //标题
                addTextView {
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#383950")
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }.lparams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) {
                    // Width 0 with weight 1 gives the title the width left after the arrow, and
                    // the 82dp right margin keeps a gap before the arrow.
                    width = 0
                    weight = 1f
                    rightMargin = dip(82)
                }.apply { txtTitle = this }
                // Starts with no image and stays empty until bindData sets one.
                imageView { }.apply { imgArrow = this }
            }.lparams {
                width = matchParent
            }
            view {
                backgroundColor = ColorPalette.paleGray
            }.lparams {
                height = dip(1)
                width = matchParent
                // Pins the 1dp line to the header's bottom edge, so it separates one unit from the
                // next.
                alignParentBottom()
            }
        }
    }

    fun bindData(unitInfo: UnitInfo, isExpanded: Boolean) {
        txtTitle.text = unitInfo.name
        // Uses the term_detail_arrow drawables, not the unit_item ones in TermDetailUnitItem; both
        // branches assign, so a reused view drops its previous arrow.
        if (isExpanded) imgArrow.imageResource = R.drawable.term_detail_arrow_up
        else imgArrow.imageResource = R.drawable.term_detail_arrow_down
    }
}
