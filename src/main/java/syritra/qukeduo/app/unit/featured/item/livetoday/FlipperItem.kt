/*
 * Shows one live-today entry as a single row, a bold start time followed by a truncated title,
 * inside a clickable RelativeLayout. bindData formats the begin time, sets the title, and points
 * the container's click listener at the current entry, which it forwards to onLiveTodayCardClick.
 */
package syritra.qukeduo.app.unit.featured.item.livetoday

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import app.core.common.ext.addTextView
import app.core.common.ext.padTwoDigits
import app.core.common.ext.parseToDateTime
import app.core.common.ext.str
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.LiveToday
import unnamed.ColorPalette

class FlipperItem(ctx: Context) : BaseItemView<LiveToday>(ctx) {
    var rlLiveTodayContainer: RelativeLayout
    lateinit var txtTime: TextView
    lateinit var txtTitle: TextView
    /**
     * Defaults to a no-op. The container's listener reads this at click time, so it can be
     * replaced after bindData.
     */
    var onLiveTodayCardClick: (LiveToday) -> Unit = {}

    init {
        rlLiveTodayContainer = relativeLayout {
            lparams {
                height = matchParent
            }
            addTextView {
                textSize = 16f
                textColor = ColorPalette.parseColor("#333339")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                padding = dip(1)
                // RelativeLayout positions siblings by id, so the time view needs one for the
                // title's rightOf rule to anchor to.
                id = View.generateViewId()
            }.lparams {
                addRule(RelativeLayout.CENTER_VERTICAL)
            }.apply {
                txtTime = this
            }

            addTextView {
                textSize = 14f
                textColor = ColorPalette.parseColor("#333339")
                maxEms = 9
                singleLine = true
                ellipsize = TextUtils.TruncateAt.END
            }.lparams{
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightOf(txtTime)
                leftMargin = dip(5)
                width = percentWith(130)
            }.apply {
                txtTitle = this
            }
        }
    }

    override fun bindData(data: LiveToday) {
        this@FlipperItem.apply {
            val time = data.beginTime.parseToDateTime()
            // The hour and minute are each padded to two digits and passed, in that order, to the
            // string resource's format.
            txtTime.text = str(R.string.syritra_qukeduo_playback_duration)
                    .format(time.hourOfDay.padTwoDigits(), time.minuteOfHour.padTwoDigits())
            txtTitle.text = data.title
            // Replacing the listener on every bind makes a reused row report its current entry
            // rather than an earlier one.
            rlLiveTodayContainer.setOnClickListener {
                onLiveTodayCardClick(data)
            }
        }
    }
}
