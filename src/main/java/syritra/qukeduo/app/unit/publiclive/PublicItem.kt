/*
 * Builds one list row for a public live course using Anko: a text column on the left with a
 * weighted width, and on the right a cover image with a free tag. The init block creates every
 * view once and keeps each one in a lateinit field. bindData then fills those fields from a Public
 * and finishes with setLiveStatus, which picks the live badge from the schedule and a reference
 * clock. init assigns every field that bindData reads, so binding works on any constructed item.
 */
package syritra.qukeduo.app.unit.publiclive

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.joda.time.DateTime

import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.Public
import syritra.qukeduo.app.view.LessonStatusView
import syritra.qukeduo.app.view.TermLiveStatusView

import toolkit.app.ui.util.addTextView
import toolkit.app.ui.util.createGradient
import toolkit.app.ui.util.getAppString
import toolkit.app.ui.util.loadImageUrl
import toolkit.app.ui.util.padTwoDigits
import toolkit.app.ui.util.parseToDateTime
import toolkit.app.ui.util.setGone
import toolkit.app.ui.util.setVisible

import unnamed.ColorPalette

class PublicItem(ctx: Context) : BaseItemView<Public>(ctx) {

    /**
     * Built lazily on first access. That first access happens during init, when the slogan view
     * takes this drawable as its background.
     */
    private val sloganDrawable by lazy {
        createGradient(listOf(
                ColorPalette.instance.parseColor("#FFF9EB"),
                ColorPalette.instance.parseColor("#FFF9EB")
        ), context.dip(3).toFloat())
    }

    lateinit var txtTitle: TextView
    lateinit var txtTime: TextView
    lateinit var txtLessonCount: TextView
    lateinit var txtSlogan: TextView
    lateinit var txtApplyCount: TextView
    lateinit var cvLiveStatus: TermLiveStatusView
    lateinit var imgCover: RoundedImageView
    lateinit var imgTag: ImageView

    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            backgroundResource = R.color.white

            leftPadding = context.dip(15)
            topPadding = context.dip(10)
            rightPadding = context.dip(24)
            // The assignment order matters here. The wrapContent width is replaced by matchParent.
            // margin first sets all four sides to 8dp, and verticalMargin then narrows the top and
            // bottom to 1dp.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                margin = context.dip(8)
                verticalMargin = context.dip(1)
            }

            verticalLayout {

                txtTitle = addTextView {
                    textSize = 15f
                    textColor = ColorPalette.instance.parseColor("#383950")
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    txtTime = addTextView {
                        textSize = 12f
                        textColor = ColorPalette.instance.parseColor("#BBC4D7")
                    }

                    txtLessonCount = addTextView {
                        textSize = 12f
                        textColor = ColorPalette.instance.parseColor("#BBC4D7")
                    }.lparams {
                        leftMargin = context.dip(10)
                    }
                }.lparams {
                    topMargin = context.dip(2)
                }

                txtSlogan = addTextView {
                    backgroundDrawable = sloganDrawable
                    textSize = 11f
                    textColor = ColorPalette.instance.parseColor("#FF9E57")
                    bottomPadding = context.dip(5)
                    rightPadding = context.dip(1)
                }.lparams {
                    topMargin = context.dip(2)
                }

                relativeLayout {
                    txtApplyCount = addTextView {
                        textSize = 12f
                        textColor = ColorPalette.instance.parseColor("#7F89A1")
                    }.lparams {
                        centerVertical()
                        rightMargin = context.dip(30)
                    }

                    cvLiveStatus = customView<TermLiveStatusView> {
                        lparams {
                            centerVertical()
                            alignParentRight()
                        }
                    }
                }.lparams {
                    width = matchParent
                    topMargin = context.dip(5)
                }


            }.lparams {
                // A width of zero with weight 1 lets this column fill whatever the cover column
                // leaves in the row, so long titles wrap instead of pushing the cover out.
                width = 0
                weight = 1f
            }

            relativeLayout {
                imgCover = customView<RoundedImageView> {
                    lparams {
                        width = percentWith(129)
                        // cover keeps a 129:75 aspect ratio
                        height = ((width.toFloat() / 129) * 75).toInt()
                        leftMargin = context.dip(6)
                        topMargin = context.dip(6)
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    cornerRadius = context.dip(3).toFloat()
                }

                // This view is added after the cover and has no layout params, so it sits at the
                // container's top-left, drawn over the cover. The cover is inset 6dp, so the tag
                // overhangs the cover's corner.
                imgTag = imageView {
                    imageResource = R.drawable.ic_free_tag
                }
            }.lparams {
                leftMargin = context.dip(15)
            }

        }
    }

    /**
     * A missing live block shows no badge. An attend-live status shows Now without looking at any
     * times. Otherwise the start and end times are compared with the reference clock.
     */
    private fun setLiveStatus(data: Public) {

        data.live?.let {
            when {
                it.status == LessonStatusView.Status.AttendLive.type -> {
                    cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.Now)
                }

                else -> {
                    val start = it.beginTime.parseToDateTime()
                    val end = it.endTime.parseToDateTime()
                    // The server-supplied systemTime is preferred, so the badge follows the
                    // server's clock. The device clock is used only when systemTime is null.
                    val now = data.systemTime?.let { it.parseToDateTime() } ?: DateTime.now()
                    // Midnight at the start of the reference day, used as the base for the today
                    // and tomorrow windows.
                    val nowDate = now.withMillisOfDay(0)
                    when {
                        // Both bounds are strict, so a start exactly equal to now does not count
                        // as in progress here.
                        start < now && end > now -> {
                            cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.Now)
                        }

                        // Example: with now at 14:00, a start at 20:05 the same day shows Today
                        // with "20:05". The hour is not padded, so 9:05 reads "9:05".
                        start > now && start < nowDate.plusDays(1) -> {
                            cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.Today,
                                    "${start.hourOfDay}:${start.minuteOfHour.padTwoDigits()}")
                        }
                        // Covers the day after today, starting from the next midnight inclusive.
                        start >= nowDate.plusDays(1) && start < nowDate.plusDays(2) -> {
                            cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.Tomorrow,
                                    "${start.hourOfDay}:${start.minuteOfHour.padTwoDigits()}")
                        }
                        else -> {
                            // Reached for a finished session, for a start two or more days ahead,
                            // and for a start that has passed while the end has not yet come but
                            // fails the strict checks.
                            cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.None)
                        }
                    }
                }
            }
        } ?: cvLiveStatus.updateStatus(TermLiveStatusView.LiveStatus.None)
    }

    /**
     * Every view is written in every call, on both branches, so nothing from an earlier bind is
     * carried over onto this item.
     */
    override fun bindData(data: Public) {
        // Only a price of exactly zero shows the free tag.
        if (data.price == 0) {
            imgTag.setVisible()
        } else {
            imgTag.setGone()
        }

        imgCover.loadImageUrl(data.image)
        txtTitle.text = data.title

        // A slogan that is null, empty or only whitespace hides the view.
        val shouldHideSlogan = data.slogan.isNullOrBlank()
        if (shouldHideSlogan) {
            txtSlogan.setGone()
        } else {
            txtSlogan.setVisible()
        }
        // The text is cleared when hidden, so a view that is shown again never displays an old
        // slogan.
        txtSlogan.text = if (shouldHideSlogan) {
            ""
        } else {
            data.slogan
        }

        // The lesson count is passed as the format argument of the localized string resource.
        txtLessonCount.text = String.format(getAppString(R.string.public_live_lesson_count_language), data.lessonCount)

        data.learningPeriod?.let {
            val startTime = it.beginTime.parseToDateTime()
            val stopTime = it.endTime.parseToDateTime()

            // The resource takes four arguments in this order: start month, start day, stop month,
            // stop day.
            txtTime.text = String.format(getAppString(R.string.public_live_time_language),
                    startTime.monthOfYear.padTwoDigits(), startTime.dayOfMonth.padTwoDigits(),
                    stopTime.monthOfYear.padTwoDigits(), stopTime.dayOfMonth.padTwoDigits())
        } ?: run { txtTime.text = "" }

        // Counts of 10000 or more use a fixed literal in place of the formatted number. For
        // example, 9999 is formatted, while 10000 shows the literal.
        val applicant = if (data.fn >= 10000) {
            "1万+人"
        } else {
            String.format(getAppString(R.string.public_live_applicants_language), data.fn)
        }
        // A second string resource is appended to whichever applicant text was chosen.
        txtApplyCount.text = applicant + getAppString(R.string.public_live_fought_language)

        // Called last, after the text fields are filled. It sets only the badge and reads
        // data.live and data.systemTime.
        setLiveStatus(data)
    }
}
