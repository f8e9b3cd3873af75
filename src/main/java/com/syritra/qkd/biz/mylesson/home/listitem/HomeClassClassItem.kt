/*
 * Builds a course card for a home list and fills it from class data. The init block lays out every
 * view once with Anko and stores references in the lateinit fields. bindData then updates those
 * same views on each bind. For a HomeClassClassRespond it picks a status from
 * LessonUtils.getClassStatus, which sets the icon or live animation and a label. It then writes
 * the title, the notice line (label plus learn time or live time range), the optional source line
 * and the progress text.
 */
package com.syritra.qkd.biz.mylesson.home.listitem

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.syritra.qkd.biz.mylesson.R
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.unit.utils.LessonUtils
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.syritra.qukeduo.bean.HomeClassStatus

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class HomeClassClassItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Each view is captured by apply during init, so all are set before bindData can run.
     */
    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    /**
     * Shares the title's top-left slot with viewIcon; bindData shows exactly one of the two for
     * class data.
     */
    lateinit var viewLivingSt: LottieAnimationView
    lateinit var viewNotice: TextView
    lateinit var viewFrom: TextView
    lateinit var viewLearnPgs: TextView

    init {
        // The outer card is a FrameLayout, so the text column and viewLearnPgs are layered in the
        // same box rather than placed side by side.
        frameLayout {
            //包裹MATCH, WRAP, 设置与前后间距
            layoutParams = RelativeLayout.LayoutParams(
                matchParent,
                wrapContent
            ).apply {
                topMargin = dip(1)
                bottomMargin = dip(1)
                leftMargin = dip(8)
                rightMargin = dip(8)
            }
            backgroundResource =
                R.drawable.icon_list_item_card_bg
            topPadding = dip(16)
            bottomPadding = dip(16)
            leftPadding = dip(15)
            rightPadding = dip(15)
            verticalLayout {
                frameLayout {
                    textView {
                        // Long titles stop at two lines and end with an ellipsis.
                        maxLines = 2
                        setLineSpacing(dip(3).toFloat(), 1.0f)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 17f
                        textColor = ColorPalette.parseColor("#383950")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.lparams(
                        width = matchParent,
                        height = wrapContent
                    ){
                    }.apply { viewTitle = this }

                    // Vertically center the status icon on the first line of the title
                    val icjh = dip(18)
                    // Line height is read here, after textSize and line spacing are set, so it
                    // reflects the title's final style. Example: a reported line height of 60px
                    // and icjh of 54px (18dp at density 3) give (30 - 27) + 2 = 5px of top margin.
                    val itp = (LessonUtils.getTextLineHeight(viewTitle)/2 - icjh/2).toInt() + 2
                    // Drawn over the title's first line; the spaces bindData puts before the title
                    // leave room for it.
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        imageResource =
                            R.drawable.icon_home_class_statu_living
                    }.lparams(
                        width = wrapContent,
                        height = icjh
                    ){
                        topMargin = itp
                    }.apply { viewIcon = this }

                    // The animation loops forever once started but is not played here; bindData
                    // starts it only for the Living status.
                    customView<LottieAnimationView> {
                        //设置直播中动画
                        repeatCount = ValueAnimator.INFINITE
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // Draws the animation at half its natural size inside the 18dp-high slot.
                        scale = 0.5f
                        setAnimation("lottie/anim_home_class_living.json")
                    }.lparams(
                        width = wrapContent,
                        height = icjh
                    ){
                        topMargin = itp
                    }.apply { viewLivingSt = this }
                }.lparams(
                    width = matchParent,
                    height = wrapContent
                ){
                }

                textView {
                    textSize = 12f
                    textColor = ColorPalette.parseColor("#ff7f89a1")
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                ){
                    topMargin = dip(6)
                }.apply { viewNotice = this }

                textView {
                    textSize = 11f
                    textColor = ColorPalette.parseColor("#ff999999")
                }.lparams(
                    width = wrapContent,
                    height = wrapContent
                ){
                    topMargin = dip(6)
                }.apply { viewFrom = this }
            }.lparams(
                width = matchParent,
                height = wrapContent)

            textView {
                textColor = ColorPalette.parseColor("#ff6981ff")
                textSize = 12f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                // This initial text never shows after a bind, because bindData clears it first.
                text = "已学25%"
            }.lparams(
                width = wrapContent,
                height = wrapContent
            ){
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }.apply { viewLearnPgs = this }
        }
    }

    /**
     * Item views may be reused, so every view that a previous bind changed is reset here. Data of
     * any other type leaves all views except viewLearnPgs unchanged.
     */
    override fun bindData(data: Any) {
        // Clearing first means non-class data ends up with no progress text.
        viewLearnPgs.text = ""
        when(data) {
            is HomeClassClassRespond -> {
                // Stop and hide the animation before the status is known, so a reused view does
                // not keep animating.
                viewLivingSt.visibility = GONE
                if (viewLivingSt.isAnimating)
                    viewLivingSt.cancelAnimation()
                viewIcon.visibility = VISIBLE

                // Example: a Living status hides the icon and plays the animation, while BeforeVod
                // shows the icon with its not-started image.
                val classStatus = LessonUtils.getClassStatus(data)
                val statusTxt = when(classStatus) {
                    HomeClassStatus.BeforeVod -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_beforevod
                        "未开始"
                    }
                    HomeClassStatus.VodIng -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_backvod
                        "已开始"
                    }
                    HomeClassStatus.BeforeLive -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_beforlive
                        "未开播"
                    }
                    HomeClassStatus.Living -> {
                        viewLivingSt.visibility = VISIBLE
                        viewLivingSt.playAnimation()
                        viewIcon.visibility = GONE
                        "直播中"
                    }
                    HomeClassStatus.LiveBack -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_backlive
                        "回放"
                    }
                    HomeClassStatus.AfterLive -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_beforlive
                        "已结束"
                    }
                    HomeClassStatus.VodBack -> {
                        viewIcon.imageResource = R.drawable.icon_home_class_status_backlive
                        "回放"
                    }
                    else -> ""
                }
                viewNotice.text = statusTxt

                val classData = data.data
                // Setting text, not appending, drops the previous bind's title; a blank title
                // leaves only the spaces.
                viewTitle.text = "     " //章节名前面空两个格子
                viewTitle.append(
                    if(classData.title.isNullOrBlank())
                        ""
                    else
                        classData.title
                )

                // Reset to the bare label so the appends below build "label | time" once instead
                // of adding to earlier text.
                viewNotice.text = statusTxt
                // Vod statuses add the learn time only when learnTime is present. Otherwise the
                // label stands alone.
                if(classStatus.isVod()) {
                    if(data.learnTime != null) {
                        viewNotice.append(" | ")
                        viewNotice.append(
                            LessonUtils.formatUpdateTime(
                                viewNotice.context,
                                data.learnTime ?: ""
                            )
                        )
                    }
                }else {
                    // Non-vod statuses always get the live time range from the class's begin and
                    // end times.
                    viewNotice.append(" | ")
                    viewNotice.append(
                        LessonUtils.formatLiveTimeRange(
                            classData.beginTime,
                            classData.endTime
                        )
                    )
                }

                // A blank or null term title hides the source line entirely, so no empty prefix is
                // shown.
                if(classData.termTitle.isNullOrBlank())
                    viewFrom.visibility = GONE
                else {
                    viewFrom.visibility = VISIBLE
                    viewFrom.text = "来自：${classData.termTitle}"
                }

                // The progress text comes from LessonUtils combining the highest learn progress
                // with the class duration.
                viewLearnPgs.text = LessonUtils.formatLearnProgress(
                    data.maxLearnProgress,
                    classData.duration
                )
            }
        }
    }
}
