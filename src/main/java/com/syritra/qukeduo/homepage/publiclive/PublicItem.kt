/*
 * Builds one list-row card for a public course and fills it from a Public record. The init block
 * lays out a horizontal row with a text column on the left and a cover image with a tag icon on
 * the right, keeping references to the views it later changes. bindData casts its argument and
 * hands it to bindPublic, which sets the tag, cover, title, slogan, lesson count, date range and
 * apply count. It then calls setLiveStatus, which picks a TermLiveStatusView state by comparing
 * the live times with the server-supplied system time.
 */
package com.syritra.qukeduo.homepage.publiclive

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.formatTwoDigits
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.parseToDateTime
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.view.TermLiveStatusView
import com.syritra.qukeduo.imageloader.imageUrl
import com.syritra.qukeduo.view.LessonStatusView
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.joda.time.DateTime
import unnamed.ThemeColors

/**
 * Holds its child views in lateinit fields that the init block assigns, so binding is only valid
 * after construction has finished.
 */
class PublicItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    private lateinit var imgTag: ImageView

    private lateinit var imgCover: RoundedImageView

    private lateinit var cvLiveStatus: TermLiveStatusView

    private lateinit var txtApplyCount: TextView

    private lateinit var txtSlogan: TextView

    private lateinit var txtLessonCount: TextView

    private lateinit var txtTime: TextView

    private lateinit var txtTitle: TextView

    /**
     * Lazy, so the gradient is created the first time the slogan view is built in init; its corner
     * radius is 3dp converted to pixels for this context.
     */
    private val sloganDrawable: GradientDrawable by lazy {
        createGradientDrawable(
            listOf(
                ThemeColors.parseColor(""),
                ThemeColors.parseColor("")
            ), context.dip(3)
        )
    }

    init {
        linearLayout {
            gravity = Gravity.CENTER_VERTICAL
            backgroundResource = R.drawable.icon_list_item_card_bg
            leftPadding = context.dip(15)
            rightPadding = context.dip(10)
            verticalPadding = context.dip(24)
            lparams {
                width = matchParent
                horizontalMargin = context.dip(8)
                verticalMargin = context.dip(1)
            }

            // Width 0 with weight 1 makes this column take whatever horizontal space the cover
            // block does not use.
            verticalLayout {
                txtTitle = addText {
                    textSize = 15f
                    textColor = ThemeColors.parseColor("")
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL

                    txtTime = addText {
                        textSize = 12f
                        textColor = ThemeColors.parseColor("")
                    }

                    txtLessonCount = addText {
                        textSize = 12f
                        textColor = ThemeColors.parseColor("")
                    }.lparams {
                        leftMargin = context.dip(10)
                    }
                }.lparams {
                    topMargin = context.dip(2)
                }

                txtSlogan = addText {
                    backgroundDrawable = sloganDrawable
                    textSize = 11f
                    textColor = ThemeColors.parseColor("")
                    horizontalPadding = context.dip(5)
                    verticalPadding = context.dip(1)
                }.lparams {
                    topMargin = context.dip(2)
                }

                // A relative layout lets the apply count sit on the left while the live status
                // view is pinned to the right edge, both vertically centred.
                relativeLayout {
                    txtApplyCount = addText {
                        textSize = 12f
                        textColor = ThemeColors.parseColor("")
                    }.lparams {
                        centerVertical()
                        // The 30dp right margin keeps room between the apply-count text and the
                        // live status view on the right.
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
                width = 0
                weight = 1f
            }

            relativeLayout {
                imgCover = customView<RoundedImageView> {
                    lparams {
                        // cover keeps a 129:75 aspect ratio
                        width = percentWith(129)
                        // Height is derived from the computed width, for example a width of 258px
                        // gives 258 / 129 × 75 = 150px; the float division avoids truncating the
                        // ratio early.
                        height = ((width / 129f) * 75f).toInt()

                        leftMargin = context.dip(6)
                        topMargin = context.dip(6)
                    }
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    cornerRadius = context.dip(3).toFloat()
                }

                // The tag is drawn over the cover's top-left corner, which is inset by 6dp, and
                // bindPublic controls whether it is visible.
                imgTag = imageView {
                    imageResource = R.drawable.icon_tag_free
                }
            }.lparams {
                leftMargin = context.dip(15)
            }
        }
    }

    /**
     * The cast throws if the item is null or is not a Public, so the list must only feed Public
     * objects to this view type.
     */
    override fun bindData(data: Any?) {
        bindPublic(data as Public)
    }

    fun bindPublic(data: Public) {
        // Only a price of exactly 0 shows the tag; any other value, including a negative one,
        // hides it.
        if (data.price == 0) {
            imgTag.makeVisible()
        } else {
            imgTag.makeGone()
        }

        imgCover.imageUrl(data.image)

        txtTitle.text = data.title

        // The text is cleared when the slogan is hidden so that a recycled row never keeps a
        // previous item's slogan.
        if (data.slogan.isNullOrBlank()) {
            txtSlogan.makeGone()
            txtSlogan.text = ""
        } else {
            txtSlogan.makeVisible()
            txtSlogan.text = data.slogan
        }

        // The string resource is used as a format pattern, with lessonCount as its only argument.
        txtLessonCount.text = str(
            R.string.syritra_qukeduo_term_detail_lesson_count
        ).format(data.lessonCount)

        // With no learning period the time line is empty; if the period exists but a begin or end
        // time is missing or parses to null, the current device time is used instead.
        if (data.learningPeriod == null) {
            txtTime.text = ""
        } else {
            val startTime = data.learningPeriod?.beginTime?.parseToDateTime() ?: DateTime.now()
            val endTime = data.learningPeriod?.endTime?.parseToDateTime() ?: DateTime.now()

            // The four format arguments are start month, start day, end month and end day, each
            // padded to two digits.
            txtTime.text = str(
                R.string.syritra_qukeduo_featured_class_time
            ).format(
                formatTwoDigits(startTime.monthOfYear),
                formatTwoDigits(startTime.dayOfMonth),
                formatTwoDigits(endTime.monthOfYear),
                formatTwoDigits(endTime.dayOfMonth)
            )
        }

        // Counts below 10000 are formatted into the first string before the fixed suffix; from
        // 10000 upward only the suffix is shown, so 9999 shows the number and 10000 does not.
        txtApplyCount.text = "${if (data.fn < 10000) {
            str(R.string.syritra_qukeduo_featured_class_apply_count).format(data.fn)
        } else {
            ""
        }}${str(R.string.syritra_qukeduo_featured_class_public_apply_count)}"

        setLiveStatus(data)
    }

    /**
     * The live state is chosen in a fixed order: no live data, an explicit attend-live status,
     * then time windows for now, later today and tomorrow, and None for everything else.
     */
    private fun setLiveStatus(public: Public) {
        if (public.live == null) {
            cvLiveStatus.setStatus(TermLiveStatusView.LiveStatus.None)
        } else {
            // This status code short-circuits the time checks and shows Now even if the stored
            // times would say otherwise.
            if (public.live?.status == LessonStatusView.LessonStatus.AttendLive.type) {
                cvLiveStatus.setStatus(TermLiveStatusView.LiveStatus.Now)
            } else {
                val liveStartTime =
                    public.live?.beginTime?.parseToDateTime() ?: DateTime.now()
                val liveEndTime = public.live?.endTime?.parseToDateTime() ?: DateTime.now()

                // Times are compared against the record's systemTime rather than the device clock,
                // falling back to the device clock only when it is missing or unparsable.
                val systemTime =
                    public.systemTime?.parseToDateTime() ?: DateTime.now()
                // Midnight at the start of the system day, used as the anchor for the today and
                // tomorrow windows.
                val todayStart = systemTime.withMillisOfDay(0)

                // Both bounds are strict, so a live starting exactly at systemTime fails this
                // check and also the next one, and falls through to None. A live that ended
                // earlier today, or that starts two or more days after midnight, also ends as
                // None. For the today and tomorrow states the label is the start hour as a plain
                // number followed by the minute padded to two digits, for example 9 and 05.
                if (liveStartTime < systemTime && liveEndTime > systemTime) {
                    // 直播中
                    cvLiveStatus.setStatus(TermLiveStatusView.LiveStatus.Now)
                } else if (liveStartTime > systemTime && liveStartTime < todayStart.plusDays(1)) {
                    // 今日直播
                    cvLiveStatus.setStatus(
                        TermLiveStatusView.LiveStatus.Today,
                        "${liveStartTime.hourOfDay}" +
                                "${formatTwoDigits(liveStartTime.minuteOfHour)}"
                    )
                } else if (
                    liveStartTime >= todayStart.plusDays(1) &&
                    liveStartTime < todayStart.plusDays(2)
                ) {
                    // 明日直播
                    cvLiveStatus.setStatus(
                        TermLiveStatusView.LiveStatus.Tomorrow,
                        "${liveStartTime.hourOfDay}" +
                                "${formatTwoDigits(liveStartTime.minuteOfHour)}"
                    )
                } else {
                    // 无直播信息
                    cvLiveStatus.setStatus(TermLiveStatusView.LiveStatus.None)
                }
            }
        }
    }


}
