/*
 * Shows one LiveToday entry as a tappable row, with its start time in bold and the title on one
 * line to its right. The init block builds a RelativeLayout and keeps it and both text views in
 * fields. bindData fills the texts and attaches a new click listener for the given entry. Clicks
 * go through the onLiveTodayCardClick property, which callers may replace.
 */
package com.syritra.qukeduo.homepage.featured.item.livetoday

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.featured.entity.LiveToday
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.formatTwoDigits

class FlipperItem(ctx: Context) : BaseItemView<LiveToday>(ctx) {

    private lateinit var txtTime: TextView
    private lateinit var txtTitle: TextView
    private var cardView: RelativeLayout

    /**
     * The property is read when a click happens, not when bindData runs, so setting it after
     * binding still takes effect. The default does nothing.
     */
    var onLiveTodayCardClick: (LiveToday) -> Unit = {}

    override fun bindData(data: LiveToday) {
        // beginTime is parsed to a date-time. Only its hour and minute are used: each goes through
        // formatTwoDigits and then fills the resource's format string.
        val s = data.beginTime.parseToDateTime()
        txtTime.text =
            String.format(
                str(R.string.syritra_qukeduo_playback_duration),
                formatTwoDigits(s.hourOfDay),
                formatTwoDigits(s.minuteOfHour)
            )
        txtTitle.text = data.title
        // The listener is set again on every bind, which replaces the old one. Clicks therefore
        // always report the entry bound last.
        cardView.setOnClickListener {
            onLiveTodayCardClick.invoke(data)
        }
    }

    init {
        cardView = relativeLayout {
            // The width wraps its content and the height matches the parent.
            lparams(wrapContent, wrapContent) {
                height = matchParent
            }
            txtTime = addText {
                // the title is laid out to the right of this view, so it needs an id
                id = View.generateViewId()
                textSize = 16f
                textColor = ThemeColors.parseColor("#333339")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                bottomPadding = dip(1)
            }.lparams(wrapContent, wrapContent) {
                centerVertically()
            }
            txtTitle = addText {
                textSize = 14f
                textColor = ThemeColors.parseColor("#333339")
                singleLine = true
                // The title is limited both by maxEms and by the percentWith width set below, and
                // it is cut with an ellipsis at its end.
                maxEms = 9
                ellipsize = TextUtils.TruncateAt.END
            }.lparams {
                rightOf(txtTime)
                centerVertically()
                width = percentWith(130)
                leftMargin = dip(5)
            }
        }
    }
}
