/*
 * Builds one lesson row in code with Anko and fills it from a Lessons object. The constructor lays
 * out a horizontal row: the lesson number on the left, a weighted middle column with the title, a
 * status icon and a status line, and a progress label on the right. bindLesson first resets the
 * per-row state (transparency, icon visibility, Lottie playback). It then picks the icon and
 * status wording from LessonUtils.getLessonStatus and writes title, time information and progress.
 * bindData is the untyped entry point and forwards to bindLesson.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.list

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassStatus
import com.syritra.qukeduo.bean.Lessons
import com.syritra.qukeduo.homepage.R

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class TermDetailLessonListItem : BaseLessonItem {
    lateinit var viewNumber: TextView
    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    lateinit var viewLivingSt: LottieAnimationView
    lateinit var viewNotice: TextView
    lateinit var viewLearnPgs: TextView

    constructor(ctx: Context) : super(ctx) {
        // Horizontal row whose three children are the number, the middle column and the progress
        // label, in that order.
        linearLayout {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            topPadding = dip(17)
            bottomPadding = dip(17)
            // 集数
            viewNumber = textView {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                textColor = ColorPalette.parseColor("#BBC4D7")
                textSize = 17f
            }.lparams {
                leftMargin = dip(30)
                topMargin = dip(3)
            }
            verticalLayout {
                frameLayout {
                    // 名称
                    viewTitle = textView {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        textColor = ColorPalette.parseColor("#383950")
                        textSize = 17f
                        maxLines = 2
                        setLineSpacing(dip(3).toFloat(), 1f)
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams(matchParent, wrapContent) {
                        rightMargin = dip(36)
                    }
                    val iconWidth = dip(18)
                    // Vertically centres the icon on the title's first line plus 2 px. With a 60
                    // px line height and a 54 px icon, the margin is 30 - 27 + 2 = 5 px.
                    val iconTop = (LessonUtils.getTextLineHeight(viewTitle) / 2 - iconWidth / 2).toInt() + 2
                    // The icon sits in the same frameLayout as the title at its top-left, so it
                    // overlaps the start of the title text. bindLesson leaves room for it with
                    // leading spaces.
                    viewIcon = imageView(R.drawable.icon_home_class_statu_living) {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams(wrapContent, iconWidth) {
                        topMargin = iconTop
                    }
                    viewLivingSt = customView<LottieAnimationView> {
                        // A repeat count of -1 makes the Lottie animation loop until it is paused
                        // in bindLesson.
                        setRepeatCount(-1)
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setScale(0.5f)
                    }.lparams(wrapContent, iconWidth) {
                        topMargin = iconTop
                    }
                }.lparams(matchParent, wrapContent)
                // 状态提示
                viewNotice = textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff7f89a1")
                    includeFontPadding = false
                }.lparams {
                    topMargin = dip(6)
                    rightMargin = dip(10)
                }
            }.lparams(0, wrapContent) {
                leftMargin = dip(8)
                rightMargin = dip(8)
                weight = 1f
                topMargin = dip(3)
            }
            // 学习进度显示
            viewLearnPgs = textView("已学25%") {
                textColor = ColorPalette.parseColor("#ff6981ff")
                textSize = 12f
                includeFontPadding = false
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                rightMargin = dip(24)
            }
        }
    }

    override fun bindLesson(data: Lessons) {
        // Only needBuy == true dims the row; false and null both leave it fully opaque.
        alpha = if (data.needBuy == true) 0.5f else 1f
        viewLearnPgs.setText("")
        var statusText = ""
        // These resets undo a previous binding, so a view rebound from a Living lesson stops
        // animating and shows the static icon again.
        viewLivingSt.visibility = View.GONE
        if (viewLivingSt.isAnimating) {
            viewLivingSt.pauseAnimation()
        }
        viewIcon.visibility = View.VISIBLE
        val status = LessonUtils.getLessonStatus(data)
        // 根据状态显示不同的拖尾图标和文案
        when (status) {
            HomeClassStatus.BeforeVod -> {// 未开始
                statusText = "未开始"
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforevod)
            }
            HomeClassStatus.Living -> {// 直播中
                statusText = "直播中"
                viewLivingSt.visibility = View.VISIBLE
                viewLivingSt.setAnimation("lottie/anim_home_class_living.json")
                viewLivingSt.playAnimation()
                viewIcon.visibility = View.GONE
            }
            HomeClassStatus.VodBack,
            HomeClassStatus.LiveBack -> {// 回放
                statusText = "回放"
                viewIcon.setImageResource(R.drawable.icon_home_class_status_backlive)
            }
            HomeClassStatus.BeforeLive -> {// 未开播
                statusText = "未开播"
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforlive)
            }
            HomeClassStatus.VodIng -> {// 已开始
                statusText = "已开始"
                viewIcon.setImageResource(R.drawable.icon_home_class_status_backvod)
            }
            HomeClassStatus.AfterLive -> {// 直播已结束
                statusText = "已结束"
                viewIcon.setImageResource(R.drawable.icon_home_class_status_beforlive)
            }
            else -> Unit
        }
        viewNotice.setText(statusText)
        with(data.data) {
            // 课程名称
            viewTitle.setText("     ")
            viewTitle.append(if (title.isNullOrBlank()) "" else title)
            viewNotice.setText(statusText)
            // VOD statuses show the learn time after the separator. If learnTime is null, the text
            // ends with " | ". Other statuses show the live begin-to-end range instead.
            if (status.isVod()) {
                viewNotice.append(" | ")
                if (data.learnTime != null) {
                    viewNotice.append(LessonUtils.formatUpdateTime(viewNotice.context, data.learnTime!!))
                }
            } else {
                viewNotice.append(" | ")
                viewNotice.append(LessonUtils.formatLiveTimeRange(beginTime, endTime))
            }
            Log.i("mmm", "duration:$duration")
            // Progress text is derived from the lesson's max learn progress and the item's
            // duration.
            viewLearnPgs.setText(LessonUtils.formatLearnProgress(data.maxLearnProgress, duration))
        }
        viewNumber.setText(data.number)
    }

    /**
     * The cast throws if data is null or is not a Lessons.
     */
    override fun bindData(data: Any?) {
        bindLesson(data as Lessons)
    }
}
