/*
 * Builds one row of a lesson list in code and fills it from a Lessons record. The init block lays
 * out number, type badge, title and time on the left, a LessonStatusView on the right, a thin
 * progress bar with a percentage under them, and a bottom divider. bindData sets the previous tag,
 * number and title directly and passes the type to translateType. For video and live lessons,
 * translateType also sets the status view, time text, badge styling and the progress row through
 * setProgress and showProgressUi. All views are created once in init, so bindData can run any
 * number of times on the same item.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.content.ContextCompat
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.parseToDateTime
import app.ui.util.padTwoDigits
import app.ui.util.setGone
import app.ui.util.setInvisible
import app.ui.util.setVisible
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.textColor
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.view.LessonStatusView
import unnamed.ColorPalette

class LessonListItem(ctx: Context) : BaseLessonItem(ctx) {

    /**
     * Generated before any view exists so the content container's constraints can refer to the
     * status view, which is created after it.
     */
    private val cvStatusId = View.generateViewId()
    private lateinit var txtPreviousTag: TextView
    private lateinit var txtNumber: TextView
    private lateinit var txtType: TextView
    private lateinit var txtTitle: TextView
    private lateinit var txtTime: TextView
    private lateinit var rlContentContainer: RelativeLayout
    private lateinit var cvStatus: LessonStatusView
    private lateinit var progressBar: ProgressBar
    private lateinit var txtProgress: TextView
    private lateinit var vLine: View
    /**
     * Created once per item on first video bind and reused afterwards; the outline matches the
     * colour the video badge text is given.
     */
    private val videoDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = context.dip(2).toFloat()
            setStroke(context.dip(1), ColorPalette.instance.parseColor("#6981ff"))
        }
    }
    private val liveDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            cornerRadius = context.dip(2).toFloat()
            setStroke(context.dip(1), ColorPalette.instance.parseColor("#ff6363"))
        }
    }

    /**
     * Kotlin stores this initial true in the backing field without running the setter, so vLine
     * need not exist yet; later assignments switch the divider between visible and gone.
     */
    var lineVisible: Boolean = true
        set(value) {
            field = value
            when (value) {
                true -> vLine.setVisible()
                false -> vLine.setGone()
            }
        }

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
            constraintLayout {
                id = View.generateViewId()

                p.b.a.m_2.b(this, context.dip(18))

                // Starts invisible; bindData reveals it only for lessons flagged as previous.
                txtPreviousTag = addTextView(getAppString(2131689896)) {
                    backgroundResource = 2131231063
                    textColor = ColorPalette.instance.getWhite()
                    textSize = 8f
                    gravity = Gravity.CENTER
                    setInvisible()
                }.lparams {
                    topToTop = PARENT_ID
                    leftToLeft = PARENT_ID
                }

                rlContentContainer = relativeLayout {
                    id = View.generateViewId()

                    // Given an id because the badge and the title are positioned relative to it.
                    txtNumber = addTextView {
                        id = View.generateViewId()
                        textSize = 20f
                        textColor = ColorPalette.instance.parseColor("#333339")
                    }

                    txtType = addTextView {
                        textSize = 9f
                        padding = context.dip(2)
                    }.lparams {
                        p.b.a.o_2.a(this, txtNumber)
                        sameLeft(txtNumber)
                    }

                    // Needs an id so the time line can align beneath it; long titles stop at two
                    // lines with an ellipsis.
                    txtTitle = addTextView {
                        id = View.generateViewId()
                        textSize = 17f
                        textColor = ColorPalette.instance.parseColor("#333339")
                        maxLines = 2
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        rightOf(txtNumber)
                        leftMargin = context.dip(9)
                    }

                    txtTime = addTextView {
                        textSize = 13f
                        textColor = ColorPalette.instance.parseColor("#5b5b5b")
                    }.lparams {
                        p.b.a.o_2.a(this, txtTitle)
                        sameLeft(txtTitle)
                    }
                }.lparams {
                    // Width 0 lets the constraints size it, filling the space from the parent's
                    // left edge to the status view's left edge.
                    width = 0
                    topToTop = PARENT_ID
                    bottomToBottom = PARENT_ID
                    leftToLeft = PARENT_ID
                    rightToLeft = cvStatusId
                }

                // 课程状态
                cvStatus = customView<LessonStatusView> {
                    // Uses the id reserved earlier, closing the mutual horizontal constraints
                    // between the content container and this view.
                    id = cvStatusId
                    lparams {
                        topToTop = rlContentContainer.id
                        bottomToBottom = rlContentContainer.id
                        leftToRight = rlContentContainer.id
                        rightToRight = PARENT_ID
                    }
                }

                progressBar = progressBar {
                    id = View.generateViewId()
                    progressDrawable = ContextCompat.getDrawable(context, 2131231129)
                }.lparams {
                    width = percentWith(265)
                    height = context.dip(2)
                    topToBottom = rlContentContainer.id
                    leftToLeft = PARENT_ID
                    bottomToBottom = PARENT_ID
                }

                txtProgress = addTextView {
                    gravity = Gravity.CENTER
                    textSize = 12f
                    textColor = ColorPalette.instance.parseColor("#595959")
                }.lparams {
                    // Centred vertically on the progress bar and horizontally on the status view's
                    // column, so the percentage sits under the status.
                    topToTop = progressBar.id
                    bottomToBottom = progressBar.id
                    leftToLeft = cvStatus.id
                    rightToRight = cvStatus.id
                }
            }.lparams {
                width = matchParent
                bottomMargin = context.dip(9)
            }

            vLine = view {
                backgroundColor = ColorPalette.instance.getPaleGray()
            }.lparams {
                width = matchParent
                height = context.dip(1)
                alignParentBottom()
            }
        }
    }

    // 进度相关的UI在此设置
    private fun setProgress(progress: Int, max: Int) {
        // Zero or negative progress hides the whole progress row instead of showing 0%.
        if (progress > 0) {
            showProgressUi(true)
            progressBar.max = max
            progressBar.progress = progress
            // Example: progress 150 with max 600 gives 25.0, shown as 25.
            val percent = progress.toFloat() / max * 100
            // The finished string is chosen only when truncation yields exactly 100; 599 of 600 is
            // 99.83, truncated to 99.
            val percentString = if (percent.toInt() == 100) {
                txtProgress.getAppString(2131689897)
            } else {
                // Small non-zero progress is raised so it never reads as zero: 3 of 400 gives
                // 0.75, truncated to 0, then shown as 1.
                val ceil = if (progress > 0 && percent.toInt() == 0) {
                    1
                } else {
                    percent.toInt()
                }
                String.format(txtProgress.getAppString(2131689898), ceil)
            }

            txtProgress.text = percentString
        } else {
            showProgressUi(false)
        }
    }

    private fun showProgressUi(visible: Boolean) {
        // Invisible keeps the bar's layout space, so rows with and without progress keep the same
        // height.
        if (visible) {
            progressBar.setVisible()
            txtProgress.setVisible()
        } else {
            progressBar.setInvisible()
            txtProgress.setInvisible()
        }
    }

    /**
     * Returns the badge label for type and, as side effects, sets the status view, time text,
     * progress row and badge colours from lessons; any other type returns an empty label and
     * changes none of those views.
     */
    private fun translateType(type: String, lessons: Lessons): String {
        return when (type) {
            LessonType.Video.type -> {
                // Opened video lessons show their length; unopened ones show the start date parsed
                // from learnTime.
                if (lessons.opened) {
                    cvStatus.setStatus(LessonStatusView.Status.AttendClass.type)
                    val duration = lessons.data.duration
                    // Example: duration 3725 gives hour 1 and minute 2; duration 30 gives hour 0
                    // and minute 0, and the minute is shown as 1.
                    val hour = duration / 3600
                    val minute = duration % 3600 / 60
                    txtTime.text = String.format(
                        getAppString(2131689906),
                        hour,
                        if (minute == 0) 1 else minute
                    )
                } else {
                    cvStatus.setStatus(LessonStatusView.Status.NotStarted.type)
                    val startDateTime = parseToDateTime(lessons.learnTime)
                    val now = DateTime.now()
                    // The year is shown only when the start falls in a different calendar year
                    // from now; substring(2) keeps the last two digits of a four-digit year.
                    val showYear = startDateTime.year != now.year
                    txtTime.text = when (showYear) {
                        true -> String.format(
                            getAppString(2131689905),
                            startDateTime.year.toString().substring(2),
                            padTwoDigits(startDateTime.monthOfYear),
                            padTwoDigits(startDateTime.dayOfMonth)
                        )
                        false -> String.format(
                            getAppString(2131689904),
                            padTwoDigits(startDateTime.monthOfYear),
                            padTwoDigits(startDateTime.dayOfMonth)
                        )
                    }
                }
                // Runs for both opened and unopened video lessons, using duration as the bar's
                // maximum.
                setProgress(lessons.learnProgress, lessons.data.duration)
                txtType.backgroundDrawable = videoDrawable
                txtType.textColor = ColorPalette.instance.parseColor("#6981ff")
                getAppString(2131689903)
            }
            LessonType.Live.type -> {
                // Only a status equal to the WatchPlayback type shows progress, and it uses
                // maxLearnProgress rather than learnProgress.
                if (LessonStatusView.Status.WatchPlayback.type == lessons.data.status) {
                    setProgress(lessons.maxLearnProgress, lessons.data.duration)
                } else {
                    showProgressUi(false)
                }
                // The live status comes straight from the data, whereas video derives it from
                // opened.
                cvStatus.setStatus(lessons.data.status)

                txtType.backgroundDrawable = liveDrawable
                txtType.textColor = ColorPalette.instance.parseColor("#ff6363")
                val startTime = parseToDateTime(lessons.data.beginTime)
                val endTime = parseToDateTime(lessons.data.endTime)
                val now = DateTime.now()
                // Same year rule as for video; the end time contributes only hour and minute, so
                // the text shows one date with start and end clock times.
                val showYear = startTime.year != now.year
                txtTime.text = if (showYear) {
                    String.format(
                        getAppString(2131689901),
                        startTime.year.toString().substring(2),
                        padTwoDigits(startTime.monthOfYear),
                        padTwoDigits(startTime.dayOfMonth),
                        padTwoDigits(startTime.hourOfDay),
                        padTwoDigits(startTime.minuteOfHour),
                        padTwoDigits(endTime.hourOfDay),
                        padTwoDigits(endTime.minuteOfHour)
                    )
                } else {
                    String.format(
                        getAppString(2131689900),
                        padTwoDigits(startTime.monthOfYear),
                        padTwoDigits(startTime.dayOfMonth),
                        padTwoDigits(startTime.hourOfDay),
                        padTwoDigits(startTime.minuteOfHour),
                        padTwoDigits(endTime.hourOfDay),
                        padTwoDigits(endTime.minuteOfHour)
                    )
                }
                getAppString(2131689902)
            }
            else -> ""
        }
    }

    override fun bindData(data: Lessons) {
        // Both branches set the tag, so a value from an earlier bind of this item never lingers.
        if (data.isPrevious) {
            txtPreviousTag.setVisible()
        } else {
            txtPreviousTag.setInvisible()
        }
        txtNumber.text = data.number
        // translateType also fills time, status, progress and badge colours, so this call covers
        // most of the row.
        txtType.text = translateType(data.type, data)
        txtTitle.text = data.data.title
    }
}
