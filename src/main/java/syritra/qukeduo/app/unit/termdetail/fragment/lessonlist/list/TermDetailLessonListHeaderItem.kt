/*
 * Builds, with the Anko layout DSL, a list header view that shows a lesson's title with a status
 * icon or a looping Lottie animation, a grey notice line, a rounded action button and a
 * RemindOfTermView. The init block creates the whole view tree once and stores the child views in
 * the lateinit fields. bindData can then be called again and again on the same instance. Each call
 * asks HomeClassHelper for the lesson's status, uses it to pick the icon, the button background
 * and the label, and then wires the button to onLessonClick.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassStatus
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.Lessons
import syritra.qukeduo.app.utils.unit.view.RemindOfTermView

import app.learn.progress.HomeClassHelper

import unnamed.ColorPalette

class TermDetailLessonListHeaderItem(ctx: Context) : BaseLessonItem(ctx) {
    /**
     * Defaults to a no-op, so taps on the button do nothing until a caller assigns a handler.
     */
    var onLessonClick: (Lessons) -> Unit = {}

    /**
     * All six views are assigned inside init, so bindData can use them without a null check.
     */
    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    lateinit var viewLivingSt: LottieAnimationView
    lateinit var viewNotice: TextView
    lateinit var viewGoToGlass: TextView
    lateinit var btnRemind: RemindOfTermView

    init {
        frameLayout {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            padding = dip(26)

            imageView {
                setImageResource(2131231056)
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(13)
            }

            verticalLayout {
                frameLayout {
                    textView {
                        maxLines = 2
                        setLineSpacing(dip(3).toFloat(), 1.0f)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 17f
                        textColor = ColorPalette.parseColor("#383950")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.lparams(matchParent, wrapContent) {
                        rightMargin = dip(36)
                    }.let { viewTitle = it }

                    // iconTopMargin is computed only once, at construction, from the title's empty
                    // text. For example, a text height of 48 with iconSize 36 gives 24 - 18 + 2 =
                    // 8. Changing the title's text size later does not move the icons.
                    val iconSize = dip(18)
                    // vertical offset that aligns the status icon with the title text
                    val iconTopMargin = (HomeClassHelper.getTextHeight(viewTitle) / 2 - iconSize / 2).toInt() + 2

                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(R.drawable.ic_home_class_lock)
                    }.lparams(wrapContent, dip(18)) {
                        topMargin = iconTopMargin
                    }.let { viewIcon = it }

                    // Shares the icon's slot and margin, and bindData shows only one of the two at
                    // a time.
                    customView<LottieAnimationView> {
                        repeatCount = LottieDrawable.INFINITE
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        scale = 0.5f
                    }.lparams(wrapContent, dip(18)) {
                        topMargin = iconTopMargin
                    }.let { viewLivingSt = it }

                }.lparams(matchParent, wrapContent)

                textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff7f89a1")
                }.lparams {
                    topMargin = dip(6)
                }.let { viewNotice = it }

            }.lparams(matchParent, wrapContent) {
                // The 100dip right margin keeps the text column clear of the button and remind
                // view, which sit at the right edge.
                topMargin = dip(49)
                leftMargin = dip(30)
                rightMargin = dip(100)
            }

            textView {
                // Both gradient stops use the same colour, so the fill is solid. bindData replaces
                // this background with a resource on every status except the else case, so after a
                // bind the gradient stays only for an unmatched status.
                backgroundDrawable = GradientDrawable().apply {
                    setCornerRadius(dip(17).toFloat())
                    setColors(intArrayOf(ColorPalette.parseColor("#6981FF"), ColorPalette.parseColor("#6981FF")))
                }
                textColor = ColorPalette.white
                textSize = 15f
                gravity = Gravity.CENTER
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.RIGHT
                rightMargin = dip(19)
                topMargin = dip(55)
            }.let {
                viewGoToGlass = it
            }

            // Placed top-right at 15dip, above the action button's 55dip offset, so the two do not
            // overlap.
            btnRemind = customView<RemindOfTermView> {
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.RIGHT
                topMargin = dip(15)
            }
        }
    }

    override fun bindData(data: Lessons) {
        // The view is rebound in place, so each bind first hides and stops the animation and
        // restores the icon. Without this, a non-live lesson could keep a running animation left
        // from an earlier Living bind.
        viewLivingSt.visibility = View.GONE
        if (viewLivingSt.isAnimating)
            viewLivingSt.cancelAnimation()
        viewIcon.visibility = View.VISIBLE
        val homeClassStatus = HomeClassHelper.resolveStatus(data)
        // Each status sets both the icon image and the button background. A status not listed
        // falls to else, which keeps the previous icon and background and yields an empty label.
        val noticeStr = when (homeClassStatus) {
            HomeClassStatus.BeforeVod -> {
                viewIcon.setImageResource(R.drawable.ic_home_class_future)
                viewGoToGlass.backgroundResource = 2131231062
                "未开始"
            }
            HomeClassStatus.BackVod -> {
                viewIcon.setImageResource(R.drawable.ic_home_class_going)
                viewGoToGlass.backgroundResource = 2131231061
                "已开始"
            }
            HomeClassStatus.BeforeLive -> {
                viewIcon.setImageResource(R.drawable.ic_home_class_preview)
                viewGoToGlass.backgroundResource = 2131231062
                "未开播"
            }
            HomeClassStatus.Living -> {
                viewLivingSt.visibility = View.VISIBLE
                viewLivingSt.setAnimation("lottie/anim_home_class_living.json")
                viewLivingSt.playAnimation()
                viewIcon.visibility = View.GONE
                viewGoToGlass.backgroundResource = 2131231061
                "直播中"
            }
            HomeClassStatus.AfterLive -> {
                viewIcon.setImageResource(R.drawable.ic_home_class_preview)
                viewGoToGlass.backgroundResource = 2131231062
                "已结束"
            }
            HomeClassStatus.BackLive -> {
                viewIcon.setImageResource(R.drawable.ic_home_class_finished)
                viewGoToGlass.backgroundResource = 2131231061
                "回放"
            }
            else -> ""
        }
        viewNotice.text = noticeStr
        val lesson = data.data
        // The leading spaces leave room at the start of the title for the icon or animation, which
        // sits over the same corner of the frame.
        viewTitle.text = "     "
        viewTitle.append(if (lesson.title.isNullOrBlank()) "" else lesson.title)
        viewNotice.text = noticeStr

        // VOD statuses append the learnTime-based update time, and every other status appends the
        // begin–end live range. With an empty label, the notice begins directly with " | ".
        if (homeClassStatus.isVod()) {
            viewNotice.append(" | ")
            viewNotice.append(
                HomeClassHelper.formatUpdateTime(
                    viewNotice.context,
                    data.learnTime
                )
            )
        } else {
            viewNotice.append(" | ")
            viewNotice.append(
                HomeClassHelper.formatLiveTimeRange(
                    lesson.beginTime,
                    lesson.endTime
                )
            )
        }

        // The listener is replaced on every bind, so a click always reports the lesson from the
        // latest bindData call.
        viewGoToGlass.setOnClickListener {
            onLessonClick(data)
        }
        // Passes the term info on to the remind view each time the header is bound.
        btnRemind.setTerm(data.termInfo)
    }
}
