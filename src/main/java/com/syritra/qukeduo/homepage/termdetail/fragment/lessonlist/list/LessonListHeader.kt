/*
 * Builds, in code with Anko, a highlighted header card for the lesson list that shows the
 * recent-live label, the lesson's number, title and time range, and a status view. The init block
 * creates the views once and keeps them in lateinit fields. bindLesson may run many times on the
 * same instance; each time it fills those views from a Lessons item and attaches a fresh click
 * handler. Clicks anywhere on the card go to onLessonClick, and getFocus lets the caller move
 * focus onto the card.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.requestFocusable
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.view.LessonStatusView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textColor
import org.joda.time.DateTime
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class LessonListHeader(ctx: Context) : BaseLessonItem(ctx) {


    /**
     * Generated up front because the content container's constraints refer to the status view by
     * this id before that view is created further down.
     */
    private val recentLiveId = View.generateViewId()
    private val recentLiveIcon by lazy {
        ContextCompat.getDrawable(context, R.drawable.icon_term_detail_recent_live)?.apply {
            // The bounds must be set here because setCompoundDrawables uses the drawable's own
            // bounds, which start out empty. If the drawable resolves to null, the label is shown
            // without an icon.
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
    }
    /**
     * Defaults to a no-op, so a click that arrives before the owner assigns a handler does
     * nothing.
     */
    var onLessonClick: (Lessons) -> Unit = {}

    private lateinit var txtRecentLive: TextView
    private lateinit var txtNumber: TextView
    private lateinit var txtTitle: TextView
    private lateinit var txtTime: TextView
    private lateinit var rlContentContainer: RelativeLayout
    private lateinit var cvStatus: LessonStatusView
    /**
     * Holds the whole card: bindLesson puts the click listener on it and getFocus requests focus
     * on it.
     */
    private var rootLayout: ConstraintLayout

    init {

        rootLayout = constraintLayout {
            id = View.generateViewId()
            lparams {
                width = matchParent
                topMargin = dip(12)
                horizontalMargin = dip(6)
            }
            backgroundColor = ColorPalette.parseColor("#f8fbff")

            txtRecentLive = addText(str(R.string.syritra_qukeduo_term_detail_term_list_recent_live)) {
                id = View.generateViewId()
                textSize = 15f
                textColor = ColorPalette.parseColor("#383950")
                setCompoundDrawables(null, null, recentLiveIcon, null)
                compoundDrawablePadding = dip(4)
            }.lparams {
                leftToLeft = PARENT_ID
                topToTop = PARENT_ID
                leftMargin = dip(12)
                topMargin = dip(8)
            }

            rlContentContainer = relativeLayout {
                id = View.generateViewId()
                //id作为基准锚点 必须设置id
                txtNumber = addText {
                    id = View.generateViewId()
                    textSize = 20f
                    textColor = ColorPalette.parseColor("#6981ff")
                }.lparams {
                    rightMargin = dip(9)
                }

                txtTitle = addText {
                    id = View.generateViewId()
                    textSize = 17f
                    textColor = ColorPalette.parseColor("#6981ff")
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END

                }.lparams {
                    // The title is laid out to the right of the number, and the time line below is
                    // aligned to the title's left edge.
                    rightOf(txtNumber)

                }

                // No id is set here because no other view is positioned relative to the time text.
                txtTime = addText {
                    textSize = 13f
                    textColor = ColorPalette.parseColor("#6981ff")
                }.lparams {
                    below(txtTitle)
                    sameLeft(txtTitle)
                }
            }.lparams {
                topToBottom = txtRecentLive.id
                bottomToBottom = PARENT_ID
                bottomMargin = dip(9)
                leftToLeft = txtRecentLive.id
                rightToLeft = recentLiveId
                // A width of 0 means match constraints, so the container stretches from the
                // label's left edge to the status view, and a long title ellipsizes inside that
                // space instead of running under the status.
                width = 0
            }

            cvStatus = customView<LessonStatusView> {
                // Reuses the pre-generated id so the container's rightToLeft constraint above
                // resolves to this view. The top and bottom constraints centre it vertically on
                // the container.
                id = recentLiveId
                lparams {
                    topToTop = rlContentContainer.id
                    bottomToBottom = rlContentContainer.id
                    rightToRight = PARENT_ID
                    leftToRight = rlContentContainer.id
                    rightMargin = dip(7)
                }
            }


        }
    }


    override fun bindLesson(data: Lessons) {
        // Visibility is set in both branches because the same instance may be rebound with a
        // lesson that does or does not have a number.
        if (data.number.isNullOrBlank()) {
            txtNumber.makeGone()
        } else {
            txtNumber.makeVisible()
            txtNumber.text = data.number
        }
        txtTitle.text = data.data.title

        val begin = data.data.beginTime.parseToDateTime()
        val end = data.data.endTime.parseToDateTime()
        val now = DateTime.now()
        // Only the begin year is compared with the current one. When they differ, a second
        // template also receives the last two characters of the year (substring(2) of a four-digit
        // year). Both templates then get the month, the day, the start hour and minute, and the
        // end hour and minute.
        if (begin.year != now.year) {
            val timeStr = String.format(
                data.str(R.string.syritra_qukeduo_term_detail_term_list_time_new_year),
                begin.year.toString().substring(2),
                formatTwoDigits(begin.monthOfYear),
                formatTwoDigits(begin.dayOfMonth),
                formatTwoDigits(begin.hourOfDay),
                formatTwoDigits(begin.minuteOfHour),
                formatTwoDigits(end.hourOfDay),
                formatTwoDigits(end.minuteOfHour)
            )

            txtTime.text = timeStr
        } else {
            val timeStr = String.format(
                data.str(R.string.syritra_qukeduo_term_detail_term_list_time),
                formatTwoDigits(begin.monthOfYear),
                formatTwoDigits(begin.dayOfMonth),
                formatTwoDigits(begin.hourOfDay),
                formatTwoDigits(begin.minuteOfHour),
                formatTwoDigits(end.hourOfDay),
                formatTwoDigits(end.minuteOfHour)
            )

            txtTime.text = timeStr
        }

        cvStatus.status = data.data.status
        val onClick: (View) -> Unit = {
            onLessonClick(data)
        }
        // The listener is replaced on every bind so that it captures the current lesson rather
        // than one from an earlier bind.
        rootLayout.setOnClickListener(onClick)
    }

    /**
     * Same cast as in the base class: an item that is not a Lessons, including null, fails here
     * with an exception.
     */
    override fun bindData(data: Any?) {
        bindLesson(data as Lessons)
    }

    /**
     * Requests focus on the whole card through the requestFocusable extension.
     */
    fun getFocus() {
        rootLayout.requestFocusable()
    }
}
