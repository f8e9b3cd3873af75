/*
 * Builds a card-style list row for one class and fills it from a HomeClassClassRespond. The init
 * block lays out the card with Anko, and each view later written to is stored in a lateinit field.
 * These are a title with a status icon or looping Lottie animation overlaid on its first line, a
 * status-and-time notice, an optional source line, and a progress label on the right. bindData
 * resolves the class status through HomeClassHelper, picks the icon and status word from it, then
 * appends a learn time or live time range and writes the progress text.
 */
package syritra.qukeduo.app.unit.myclass.home.listitem

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRespond
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassStatus

import app.learn.progress.HomeClassHelper

import unnamed.ColorPalette

class HomeClassClassItem(ctx: Context) : BaseItemView<Any>(ctx) {
    /**
     * Assigned inside init through .also, so bindData can use these fields only because the
     * constructor has already run.
     */
    lateinit var viewTitle: TextView
    lateinit var viewIcon: ImageView
    lateinit var viewLivingSt: LottieAnimationView
    lateinit var viewNotice: TextView
    lateinit var viewFrom: TextView
    lateinit var viewLearnPgs: TextView

    init {
        frameLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                topMargin = dip(1)
                bottomMargin = dip(1)
                leftMargin = dip(8)
                rightMargin = dip(8)
            }
            backgroundResource = 2131230940
            leftPadding = dip(16)
            topPadding = dip(16)
            rightPadding = dip(15)
            bottomPadding = dip(15)


            // Holds the title area, the notice and the source line stacked top to bottom, while
            // the progress label below sits beside this column in the outer frame.
            verticalLayout {
                // A FrameLayout stacks its children at the top-left, so the icon and the animation
                // are drawn over the start of the title's first line.
                frameLayout {

                    textView {
                        //TITLE
                        maxLines = 2
                        setLineSpacing(dip(3).toFloat(), 1.0f)
                        ellipsize = TextUtils.TruncateAt.END
                        textSize = 17f
                        textColor = ColorPalette.color("#383950")
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.lparams(width = matchParent, height = wrapContent)
                            .also { viewTitle = it }

                    val iconOrStateSize = this.dip(18)
                    // 图标与标题首行垂直居中
                    val realOptSize = (HomeClassHelper.lineHeight(viewTitle) / 2 - iconOrStateSize / 2).toInt() + 2
                    imageView {
                        //状态图标
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        setImageResource(2131230928)
                    }.lparams(width = wrapContent, height = iconOrStateSize) {
                        topMargin = realOptSize
                    }
                            .also { viewIcon = it }

                    //正在直播显示Lottie
                    viewLivingSt = customView<LottieAnimationView> {
                        repeatCount = LottieDrawable.INFINITE
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        scale = 0.5f
                        setAnimation("lottie/anim_home_class_living.json")
                    }.lparams(width = wrapContent, height = iconOrStateSize) {
                        topMargin = realOptSize
                    }

                }.lparams(width = matchParent, height = wrapContent)

                textView {
                    //当前状态及时间 :已开始 | 时间
                    textSize = 12f
                    textColor = ColorPalette.color("#ff7f89a1")
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(6)
                }.also { viewNotice = it }

                textView {
                    textSize = 11f
                    textColor = ColorPalette.color("#ff999999")

                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(6)
                }.also { viewFrom = it }
            }.lparams(width = matchParent, height = wrapContent)

            // Right-aligned and vertically centered in the outer frame, so it overlays the right
            // side of the column; bindData always overwrites this initial text.
            textView {
                textColor = ColorPalette.color("#ff6981ff")
                textSize = 12f
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                text = "已学25%"
            }.lparams(width = wrapContent, height = wrapContent) {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }.also { viewLearnPgs = it }

        }
    }

    override fun bindData(data: Any) {
        // Cleared before the type check, so data of another type leaves the progress empty while
        // the other views keep whatever they last showed.
        viewLearnPgs.text = ""
        if (data is HomeClassClassRespond) {
            // Hides the animation and shows the icon on every bind, so a row previously bound as
            // Living does not keep the animation when its status changes.
            viewLivingSt.visibility = View.GONE
            if (viewLivingSt.e()) {
                viewLivingSt.f()
            }
            viewIcon.visibility = View.VISIBLE

            val classStatus = HomeClassHelper.resolveStatus(data)
            // Each status sets its own icon and yields the status word. Living instead swaps the
            // icon for the animation, and any other value yields an empty word with the current
            // icon left unchanged.
            val status = when (classStatus) {
                HomeClassStatus.BeforeVod -> {
                    viewIcon.setImageResource(2131230931)
                    "未开始"
                }
                HomeClassStatus.BackVod -> {
                    viewIcon.setImageResource(2131230930)
                    "已开始"
                }
                HomeClassStatus.BeforeLive -> {
                    viewIcon.setImageResource(2131230932)
                    "未开播"
                }

                HomeClassStatus.Living -> {
                    viewLivingSt.visibility = View.VISIBLE
                    viewLivingSt.g()
                    viewIcon.visibility = View.GONE
                    "直播中"
                }
                HomeClassStatus.AfterLive -> {
                    viewIcon.setImageResource(2131230932)
                    "已结束"

                }
                HomeClassStatus.BackLive -> {
                    viewIcon.setImageResource(2131230929)
                    "回放"

                }
                else -> {
                    ""
                }
            }
            viewNotice.text = status
            data.data.run {
                // The leading spaces keep the first title characters clear of the icon or
                // animation drawn over the start of that line.
                viewTitle.text = "     "
                viewTitle.append(if (title.isNullOrBlank()) "" else data.data.title)
                // Resets the notice to the bare status so that the appends below start from it.
                viewNotice.text = status
                // Statuses for which isVod() is true get a learn-time suffix only when learnTime
                // is non-null; all other statuses always get the begin–end range.
                if (classStatus.isVod()) {
                    if (data.learnTime != null) {
                        viewNotice.append(" | ")
                        viewNotice.append(HomeClassHelper.formatUpdateTime(viewNotice.context, data.learnTime))
                    }
                } else {
                    viewNotice.append(" | ")
                    viewNotice.append(HomeClassHelper.formatLiveTimeRange(beginTime, endTime))
                }
                // A null or blank termTitle hides the source line entirely rather than showing
                // only its prefix.
                if (termTitle.isNullOrBlank()) {
                    viewFrom.visibility = View.GONE
                } else {
                    viewFrom.visibility = View.VISIBLE
                    viewFrom.text = "来自：${data.data.termTitle}"
                }
            }
            // Progress text comes from the helper, combining the highest learn progress with the
            // class duration.
            viewLearnPgs.text = HomeClassHelper.formatProgress(data.maxLearnProgress, data.data.duration)

        }

    }

}
