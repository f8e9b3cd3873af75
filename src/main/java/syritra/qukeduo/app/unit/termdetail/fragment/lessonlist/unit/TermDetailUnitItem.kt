/*
 * Draws a unit's group header row: a one-line title that takes the width left over by an arrow
 * icon, on a pale background with 15dp padding. The constructor builds the views and keeps
 * references to the title and the arrow. bindData then fills them for one unit and flips the arrow
 * to match the expanded state. Because all views exist after construction, bindData can be called
 * again on a reused header.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.unit

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.UnitInfo
import unnamed.ColorPalette

/**
 * 课程列表界面中，ExpandableListView 的 GroupItem 视图，对应课程中的单元
 */
class TermDetailUnitItem : FrameLayout {

    /**
     * Set in the constructor and read by bindData.
     */
    private lateinit var txtTitle: TextView
    private lateinit var imgArrow: ImageView

    constructor(ctx: Context) : super(ctx) {
        linearLayout {
            backgroundColor = ColorPalette.parseColor("#F9FAFF")
            padding = dip(15)
            gravity = Gravity.CENTER_VERTICAL
            // Width 0 with weight 1 lets the title take whatever width the arrow leaves, so a long
            // name is cut with an ellipsis instead of pushing the arrow off the row.
            textView {
                textColor = ColorPalette.parseColor("#7F89A1")
                textSize = 15f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
            }.lparams(width = 0, height = wrapContent) { weight = 1f }
                .apply { txtTitle = this }
            imageView {
                // Starts as the up arrow, but bindData replaces it on every bind.
                setImageResource(R.drawable.term_detail_unit_item_arrow_up)
            }.lparams(wrapContent, wrapContent) {
                rightMargin = dip(7)
            }.apply { imgArrow = this }
        }
    }

    fun bindData(unitInfo: UnitInfo, isExpanded: Boolean) {
        txtTitle.text = unitInfo.name
        // Up when expanded, down when collapsed; both branches set the image, so a reused header
        // never shows a stale arrow.
        if (isExpanded) imgArrow.imageResource = R.drawable.term_detail_unit_item_arrow_up
        else imgArrow.imageResource = R.drawable.term_detail_unit_item_arrow_down
    }
}
