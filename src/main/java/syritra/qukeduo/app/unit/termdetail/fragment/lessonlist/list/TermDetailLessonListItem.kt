/*
 * Renders one lesson row in a term's lesson list, built in code with the Anko layout DSL. The row
 * holds a lesson number, a weighted column with the title, a status icon or looping Lottie
 * animation, and a notice line, plus a progress label at the right edge. The init block creates
 * and stores the views. bindData then fills them from a Lessons object, resetting alpha, progress
 * text and the animation first, so that binding the same view again starts from a known state.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.animation.ValueAnimator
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

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.customView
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

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassStatus
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons

import app.learn.progress.HomeClassHelper

import unnamed.ColorPalette

class TermDetailLessonListItem(ctx: Context) : BaseLessonItem(ctx) {

    /**
     * Assigned once in init and rewritten on each bindData call, so bindData relies on
     * construction having finished.
     */
    lateinit var viewNumber: TextView
    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    lateinit var viewLivingSt: LottieAnimationView
    lateinit var viewNotice: TextView
    lateinit var viewLearnPgs: TextView

    init {
        linearLayout {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            topPadding = dip(17)
            bottomPadding = dip(17)

            viewNumber = textView {
                textColor = ColorPalette.parseColor("#BBC4D7")
                textSize = 17f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams {
                leftMargin = dip(30)
                topMargin = dip(3)
            }

            // Width 0 with weight 1 makes this column take whatever horizontal space the number
            // and the progress label leave over.
            verticalLayout {
                frameLayout {
                    viewTitle = textView {
                        maxLines = 2
                        setLineSpacing(dip(3).toFloat(), 1.0f)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 17.0f
                        textColor = ColorPalette.parseColor("#383950")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.lparams(matchParent, wrapContent) {
                        rightMargin = dip(36)
                    }

                    // Icon and animation share this height. The margin below centers them on the
                    // title's first line: with dip(18) at 54 px and a line height of 60 px, it is
                    // 30 - 27 + 2 = 5 px, and the fraction is truncated by toInt.
                    val iconSize = dip(18)

                    // 图标与标题首行垂直居中
                    val topMargin = (HomeClassHelper.lineHeight(viewTitle) / 2 - iconSize / 2).toInt() + 2

                    // The frame has no gravity, so the icon sits at the top-left over the title,
                    // in the blank gap left by the leading spaces that bindData writes into the
                    // title.
                    viewIcon = imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.mipmap.ic_mclass_term_detail_live)
                    }.lparams(wrapContent, iconSize) {
                        this.topMargin = topMargin
                    }

                    // Loops indefinitely once played, so it keeps running until bindData calls
                    // cancelAnimation; it shares the icon's spot, and bindData shows only one of
                    // the two.
                    viewLivingSt = customView<LottieAnimationView> {
                        repeatCount = ValueAnimator.INFINITE
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        scale = 0.5f
                    }.lparams(wrapContent, iconSize) {
                        this.topMargin = topMargin
                    }
                }.lparams(matchParent, wrapContent)

                viewNotice = textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff7f89a1")
                    includeFontPadding = false
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(6)
                    rightMargin = dip(10)
                }
            }.lparams(0, wrapContent) {
                weight = 1f
                leftMargin = dip(8)
                rightMargin = dip(8)
                topMargin = dip(3)
            }

            viewLearnPgs = textView {
                textColor = ColorPalette.parseColor("#ff6981ff")
                textSize = 12f
                includeFontPadding = false
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // Placeholder only; bindData clears it and then sets it from the lesson's progress
                // and duration.
                text = "已学25%"
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
                rightMargin = dip(24)
            }

        }
    }

    /**
     * Maps the resolved class status to an icon and a status word, then builds the notice line
     * from that word and a time part that differs for VOD and live lessons.
     */
    override fun bindData(data: Lessons) {

        // 需购买的课时半透明显示
        alpha = if (data.needBuy == true) 0.5f else 1.0f

        // Clears what a previous binding may have left: the progress text, a visible or
        // still-running living animation, and a hidden icon.
        viewLearnPgs.text = ""
        viewLivingSt.visibility = View.GONE

        if (viewLivingSt.isAnimating) {
            viewLivingSt.cancelAnimation()
        }

        viewIcon.visibility = View.VISIBLE

        // Every branch below keys off this status, and so does the isVod check further down.
        val homeClassWithStatus = HomeClassHelper.resolveStatus(data)

        val classStatusStr = when (homeClassWithStatus) {
            HomeClassStatus.BeforeVod -> {
                viewIcon.setImageResource(R.mipmap.ic_mclass_term_detail_vod_before)
                "未开始"
            }
            HomeClassStatus.BackVod -> {
                viewIcon.setImageResource(R.mipmap.ic_mclass_term_detail_vod)
                "已开始"
            }
            HomeClassStatus.BeforeLive -> {
                viewIcon.setImageResource(R.mipmap.ic_mclass_term_detail_live_before)
                "未开播"
            }
            // Only the living state swaps the static icon for the animation, loaded from an asset
            // path and started here.
            HomeClassStatus.Living -> {
                viewLivingSt.visibility = View.VISIBLE
                viewLivingSt.setAnimation("lottie/anim_home_class_living.json")
                viewLivingSt.playAnimation()
                viewIcon.visibility = View.GONE
                "直播中"
            }
            HomeClassStatus.AfterLive -> {
                viewIcon.setImageResource(R.mipmap.ic_mclass_term_detail_live_before)
                "已结束"
            }
            HomeClassStatus.BackLive -> {
                viewIcon.setImageResource(R.mipmap.ic_mclass_term_detail_live_playback)
                "回放"
            }
            else -> ""
        }

        viewNotice.text = classStatusStr

        val lessonData = data.data

        // Five spaces reserve room on the title's first line for the icon overlaid at the frame's
        // left; a blank title leaves only these spaces.
        viewTitle.text = "     "
        viewTitle.append(
            if (lessonData.title.isNullOrBlank()) "" else lessonData.title
        )

        viewNotice.text = classStatusStr
        // For VOD lessons the separator is always appended, but the update time follows only when
        // learnTime is non-null, so the text can end in " | ".
        if (homeClassWithStatus.isVod()) {
            viewNotice.append(" | ")
            if (data.learnTime != null) {
                viewNotice.append(HomeClassHelper.formatUpdateTime(viewNotice.context, data.learnTime))
            }
        } else {
            // Live lessons show a time range built from the lesson's begin and end times.
            viewNotice.append(" | ")
            viewNotice.append(HomeClassHelper.formatLiveTimeRange(lessonData.beginTime, lessonData.endTime))
        }

        Log.i("mmm", "duration:" + lessonData.duration)

        // Progress text is built from the furthest learned progress together with the lesson's
        // duration.
        viewLearnPgs.text = HomeClassHelper.formatProgress(data.maxLearnProgress, lessonData.duration)

        // Set last, straight from the lesson's number field.
        viewNumber.text = data.number
    }

}
