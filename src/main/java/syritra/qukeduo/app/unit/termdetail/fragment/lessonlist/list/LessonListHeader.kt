/*
 * Builds a "recent lessons" card in code and fills it from a Lessons value. The init block runs
 * first and creates the whole tree: a label with an icon, a content block holding number, title
 * and time, and a status view at the right edge. bindData then sets text, visibility and status,
 * and routes taps on the card to onLessonClick. All view fields are lateinit and are assigned only
 * in init, so bindData and getFocus rely on construction having finished.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import app.ui.util.addTextView
import app.ui.util.padTwoDigits
import app.ui.util.parseToDateTime
import app.ui.util.requestFocusView
import app.ui.util.setGone
import app.ui.util.setVisible
import app.ui.util.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.view.LessonStatusView
import unnamed.ColorPalette

/**
 * 课程目录列表项 - 头部（有最近直播的标志）
 */
class LessonListHeader(ctx: Context) : BaseLessonItem(ctx) {

    /**
     * Callback for taps on the card. The listener set in bindData reads this property only when a
     * tap happens, so a callback assigned after binding still takes effect. The default does
     * nothing.
     */
    var onLessonClick: (Lessons) -> Unit = {}

    /**
     * Generated ahead of init so the content block can constrain its right edge to the status view
     * before that view is created.
     */
    val cvStatusId = View.generateViewId()

    /**
     * setCompoundDrawables draws a drawable only within its bounds, so the bounds are set here to
     * its minimum size. If the resource yields null, the label has no icon.
     */
    private val recentLiveIcon: Drawable? by lazy{
        ContextCompat.getDrawable(context, R.drawable.icon_recent_live)?.apply {
            setBounds(0,0,minimumWidth,minimumHeight)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindData(data: Lessons) {
        // Each branch sets visibility explicitly, so the number's state never depends on an
        // earlier call.
        when {
            data.number.isNullOrBlank() -> {
                setGone(txtNumber)
            }
            else -> {
                setVisible(txtNumber)
                txtNumber.text = data.number
            }
        }
        txtTitle.text = data.data.title
        val beginDate = data.data.beginTime.parseToDateTime()
        val endDate = data.data.endTime.parseToDateTime()
        val now = DateTime.now()
        // The year is shown only when the lesson starts in a year other than the current one.
        // substring(2) keeps the last two digits of a four-digit year. For the end, both formats
        // use only the hour and minute, so the end date's day is never shown.
        txtTime.text = if (beginDate.year != now.year) {
            String.format(
                //课程时间：23-12-18 10:20-11:30
                data.str(R.string.lesson_list_item_time_year),
                /*年份*/beginDate.year.toString().substring(2),
                /*月份*/beginDate.monthOfYear.padTwoDigits(),
                beginDate.dayOfMonth.padTwoDigits(),
                /*开始时间*/beginDate.hourOfDay.padTwoDigits(),
                beginDate.minuteOfHour.padTwoDigits(),
                /*结束时间*/endDate.hourOfDay.padTwoDigits(),
                endDate.minuteOfHour.padTwoDigits()
            )

        } else {
            String.format(
                //课程时间：07-01 13:40-14:50
                data.str(R.string.lesson_list_item_time),
                /*月份*/beginDate.monthOfYear.padTwoDigits(),
                beginDate.dayOfMonth.padTwoDigits(),
                //开始时间
                beginDate.hourOfDay.padTwoDigits(),
                beginDate.minuteOfHour.padTwoDigits(),
                //结束时间
                endDate.hourOfDay.padTwoDigits(),
                endDate.minuteOfHour.padTwoDigits()
            )
        }
        // Hands the lesson's status to the status view, which decides how to render it.
        cvStatus.setStatus(data.data.status)
        // The listener is replaced on every call, so a tap always reports the most recently bound
        // Lessons.
        rlRecentLiveContainer.setOnClickListener {
            onLessonClick(data)
        }
    }

    lateinit var txtRecentLive: TextView
    lateinit var txtNumber: TextView
    lateinit var txtTitle: TextView
    lateinit var txtTime: TextView
    lateinit var rlContentContainer: RelativeLayout
    lateinit var cvStatus: LessonStatusView
    lateinit var rlRecentLiveContainer: ConstraintLayout

    /**
     * Moves focus to the card container, which is also the view that handles clicks.
     */
    fun getFocus(){
        requestFocusView(rlRecentLiveContainer)
    }

    init {
        // validate() is called after the constraint fields are set in code, so ConstraintLayout
        // resolves them before layout.
        rlRecentLiveContainer = constraintLayout {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = dip(12)
                horizontalMargin = dip(6)
                validate()
            }
            backgroundColor = ColorPalette.toColorRes("#f8fbff")
            txtRecentLive = addTextView(str(R.string.recent_lessons)) {
                id = View.generateViewId()
                textSize = 15f
                textColor = ColorPalette.toColorRes("#383950")
                setCompoundDrawables(null, null, recentLiveIcon, null)
                compoundDrawablePadding = dip(4)
            }.lparams(wrapContent, wrapContent) {
                leftToLeft = PARENT_ID
                topToTop = PARENT_ID
                leftMargin = dip(12)
                topMargin = dip(8)
            }
            // The content block spans from the label's left edge to the status view's left edge,
            // with matchConstraint width. It therefore takes the leftover width, and a long title
            // wraps or ellipsizes instead of running under the status view.
            rlContentContainer = relativeLayout {
                id = View.generateViewId()
                txtNumber = addTextView {
                    id = View.generateViewId()
                    textSize = 20f
                    textColor = ColorPalette.toColorRes("#6981ff")
                }.lparams(wrapContent, wrapContent) {
                    rightMargin = dip(9)
                }
                // The title sits right of the number and is limited to two lines, ending with an
                // ellipsis.
                txtTitle = addTextView {
                    id = View.generateViewId()
                    textSize = 17f
                    textColor = ColorPalette.toColorRes("#6981ff")
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(wrapContent, wrapContent) {
                    rightOf(txtNumber)
                }
                // The time is anchored under the title and shares its left edge.
                txtTime = addTextView {
                    textSize = 13f
                    textColor = ColorPalette.toColorRes("#6981ff")
                }.lparams(wrapContent, wrapContent) {
                    below(txtTitle)
                    sameLeft(txtTitle)
                }
            }.lparams(wrapContent, wrapContent) {
                leftToLeft = this@LessonListHeader.txtRecentLive.id
                rightToLeft = cvStatusId
                topToBottom = this@LessonListHeader.txtRecentLive.id
                bottomToBottom = PARENT_ID
                bottomMargin = dip(9)
                width = matchConstraint
            }
            // The status view is centred vertically on the content block and pinned 7dp from the
            // parent's right edge. Its leftToRight, together with the content block's rightToLeft,
            // links the two horizontally.
            cvStatus = customView<LessonStatusView> {
                id = cvStatusId
                layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topToTop = rlContentContainer.id
                    bottomToBottom = rlContentContainer.id
                    rightToRight = PARENT_ID
                    leftToRight = rlContentContainer.id
                    rightMargin = dip(7)
                    validate()
                }
            }
        }
    }
}
