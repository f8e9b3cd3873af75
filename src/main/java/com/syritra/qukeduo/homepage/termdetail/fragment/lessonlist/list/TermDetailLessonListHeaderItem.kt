/*
 * Builds one header row of a term's lesson list in code with Anko and fills it from a Lessons
 * object. The constructor lays out a title, a status icon or looping Lottie animation over the
 * title's first line, a notice line, a go-to-lesson button and a RemindOfTermView, and keeps each
 * in a lateinit field. bindData casts its argument and hands it to bindLesson. bindLesson resets
 * the animation state, then uses LessonUtils.getLessonStatus to choose the icon, label and button
 * background, and writes the title, notice, click handler and term reminder.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.basebusiness.customview.calendar.RemindOfTermView
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassStatus
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.homepage.R

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import unnamed.ThemeColors

class TermDetailLessonListHeaderItem(ctx: Context) : BaseLessonItem(ctx) {

    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    lateinit var viewNotice: TextView
    lateinit var viewGoToGlass: TextView
    lateinit var btnRemind: RemindOfTermView
    lateinit var viewLivingSt: LottieAnimationView

    /**
     * Receives the bound lesson when the go-to-lesson button is tapped, and does nothing by
     * default. The listener reads this property at click time, so it may be assigned after
     * binding.
     */
    var onLessonClick: (Lessons) -> Unit = {}

    init {
        with(this) {
            frameLayout {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                horizontalPadding = dip(26)
                imageView(R.drawable.icon_term_detail_class_list_recent_live)
                    .lparams(wrapContent, wrapContent) {
                        topMargin = dip(13)
                    }

                verticalLayout {
                    frameLayout {
                        viewTitle = textView {
                            maxLines = 2
                            setLineSpacing(
                                dip(3).toFloat(), 1.0f
                            )
                            ellipsize = TextUtils.TruncateAt.END
                            textSize = 17f
                            textColor = ThemeColors.parseColor("#383950")
                            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        }
                            .lparams(matchParent, wrapContent) {
                                rightMargin = dip(36)
                            }

                        // Aligns the 18dp status icon with the middle of the title's first line
                        val titleLineHeight =
                            (LessonUtils.getTextLineHeight(viewTitle) / 2 - dip(18) / 2)
                                .toInt() + 2

                        imageView(R.drawable.icon_home_class_statu_living) {
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }
                            .lparams(wrapContent, dip(18)) {
                                // Worked example: if the first line is 48px high and 18dp is 36px,
                                // (48/2 - 36/2) + 2 gives an 8px margin. It is measured once, from
                                // the title's style, before any text is set.
                                topMargin = titleLineHeight
                            }
                            .also { viewIcon = it }

                        // The animation and the static icon share the same slot and margin, and
                        // bindLesson shows only one of them at a time.
                        viewLivingSt = customView<LottieAnimationView> {
                            // A repeat count of -1 loops the animation until bindLesson pauses it.
                            repeatCount = -1
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            scale = 0.5f
                        }.lparams(wrapContent, dip(18)) {
                            topMargin = titleLineHeight
                        }
                    }.lparams(matchParent, wrapContent)

                    viewNotice = textView {
                        textSize = 12f
                        textColor = ThemeColors.parseColor("#ff7f89a1")
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(6)
                    }
                }.lparams(matchParent, wrapContent) {
                    // The 100dp right margin keeps this column clear of the button placed 55dp
                    // down on the right.
                    topMargin = dip(49)
                    leftMargin = dip(30)
                    rightMargin = dip(100)
                }

                viewGoToGlass = textView {
                    // Both gradient stops share one colour, so this draws a solid rounded pill.
                    // Every status branch in bindLesson except the fallback replaces it with a
                    // drawable resource.
                    backgroundDrawable = GradientDrawable().apply {
                        cornerRadius = dip(17).toFloat()
                        colors = intArrayOf(
                            ThemeColors.parseColor("#6981FF"),
                            ThemeColors.parseColor("#6981FF")
                        )
                    }

                    textColor = ThemeColors.getWhite()
                    textSize = 15f
                    gravity = Gravity.CENTER
                }
                    .lparams(wrapContent, wrapContent) {
                        gravity = Gravity.RIGHT
                        rightMargin = dip(19)
                        topMargin = dip(55)
                    }

                customView<RemindOfTermView> {
                    // The view is captured inside its own builder block so that bindLesson can
                    // hand it the term later.
                    btnRemind = this
                }
                    .lparams(wrapContent, wrapContent) {
                        gravity = Gravity.RIGHT
                        topMargin = dip(15)
                    }
            }
        }
    }

    override fun bindData(data: Any?) {
        // The cast throws if data is null or not a Lessons, so callers must pass Lessons only.
        bindLesson(data as Lessons)
    }

    override fun bindLesson(data: Lessons) {

        // Hiding and pausing first matters on rebinding: otherwise a row that last showed a live
        // lesson would keep animating under another status.
        viewLivingSt.visibility = View.GONE
        if (viewLivingSt.isAnimating) {
            viewLivingSt.pauseAnimation()
        }

        // The icon is restored here because the Living branch hides it.
        viewIcon.visibility = View.VISIBLE

        val status = LessonUtils.getLessonStatus(data)
        var statusTip = ""
        // Live, started-VOD and playback statuses get the active button background. BeforeVod,
        // BeforeLive and AfterLive get the negative one. Any other status clears the label and
        // leaves the icon image and button background unchanged.
        when (status) {
            HomeClassStatus.Living -> {
                viewLivingSt.visibility = View.VISIBLE
                // The animation is loaded from assets on each live bind and restarted here, since
                // the reset above paused it.
                viewLivingSt.setAnimation("lottie/anim_home_class_living.json")
                viewLivingSt.playAnimation()
                viewIcon.visibility = View.GONE
                statusTip = "直播中"
                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_act
            }
            HomeClassStatus.VodIng -> {
                viewIcon.setImageResource(R.drawable.icon_home_class_status_backvod)
                statusTip = "已开始"
                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_act

            }
            HomeClassStatus.BeforeVod -> {
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforevod)
                statusTip = "未开始"

                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_neg
            }
            HomeClassStatus.BeforeLive -> {
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforlive)
                statusTip = "未开播"

                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_neg
            }
            HomeClassStatus.AfterLive -> {
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforlive)
                statusTip = "已结束"
                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_neg
            }
            HomeClassStatus.LiveBack, HomeClassStatus.VodBack -> {
                viewIcon.setImageResource(R.drawable.icon_home_class_status_backlive)
                statusTip = "回放"
                viewGoToGlass.backgroundResource =
                    R.drawable.icon_term_detail_lesson_list_go_to_lesson_act
            }
            else -> {
                statusTip = ""
            }
        }

        viewNotice.text = statusTip

        val d = data.data

        // Leading spaces leave room for the status icon drawn over the title
        viewTitle.text = "     "
        // A null or blank title appends nothing, which leaves only the padding spaces.
        viewTitle.append(if (d.title.isNullOrBlank()) "" else d.title)

        with(viewNotice) {
            text = statusTip
            // VOD statuses show learnTime through formatUpdateTime, and all others show the
            // begin-to-end range. The separator is appended even when the label is empty.
            if (status.isVod()) {
                append(" | ")
                append(LessonUtils.formatUpdateTime(context, data.learnTime))
            } else {
                append(" | ")
                append(LessonUtils.formatLiveTimeRange(d.beginTime, d.endTime))
            }
        }

        // The listener is replaced on each bind, so a tap reports the lesson bound most recently.
        viewGoToGlass.setOnClickListener {
            val lessons = data
            onLessonClick.invoke(lessons)
        }

        btnRemind.setTerm(data.termInfo)
    }

}
