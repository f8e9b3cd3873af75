/*
 * A floating banner invites the user to follow a WeChat official account or open a mini program.
 * It shows a title and content from a config entity, plus a confirm button that pulses. Setting
 * config decides the banner's visibility and fills its texts, and the button click reads the same
 * config to pick between the subscribe launcher and a mini-program launch. The pulse starts at
 * construction, is cancelled on detach and restarts on attach. showGuide overlays a highlighted
 * guide on the button and records each showing in CacheManager, which limits how often it appears.
 */
package com.syritra.qukeduo.dialog.wxsubscribe

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.dialog.wxsubscribe.business.WechatSubscribeLauncher
import com.syritra.qukeduo.share.util.ShareUtil
import com.syritra.qukeduo.storage.CacheManager
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import com.syritra.qukeduo.core.viewext.scaleByWidth

/**
 * Des:公众号关注浮标
 */
class WechatSubscribeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the launcher is only built on the first click that takes the channel 1 branch.
     */
    private val wechatSubscribeHelper by lazy {
        WechatSubscribeLauncher("noNeedToParse")
    }
    /**
     * Guards startPulse so that init and onAttachedToWindow do not stack two animators on the same
     * button.
     */
    private var animatorStarted = false
    private var pulseAnimator: ValueAnimator? = null

    private val titleView: TextView
    private val contentView: TextView
    private val buttonView: ImageView
    /**
     * Passed to show2 as the page name, so callers must set it before the button is clicked.
     */
    var pageName: String = "personal_page"

    val button: ImageView
        get() = buttonView

    var config: WechatSubscribeConfigEntity? = null
        set(value) {
            field = value
            // A null config, or a flag that is false or null, hides the banner as GONE, so it
            // takes no layout space.
            visibility = if (value?.showSubscribeGzh == true) View.VISIBLE else View.GONE
            // Any exception while setting the texts is swallowed, and the visibility already
            // applied stays.
            runCatching {
                value?.let {
                    titleView.text = it.title
                    contentView.text = it.content
                }
            }
        }

    init {
        View.inflate(context, R.layout.view_wechat_subscribe, this)
        titleView = findViewById(R.id.tv_wechat_subscribe_title)
        titleView.setPadding(context.dip(15), 0, 0, 0)
        contentView = findViewById(R.id.tv_wechat_subscribe_content)
        contentView.setPadding(context.dip(15), 0, 0, 0)

        buttonView = findViewById(R.id.btn_wechat_subscribe_confirm)
        (buttonView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Width and end margin are scaled by screen width, then assigned back so the new
            // params take effect.
            width = 88f.scaleByWidth()
            marginEnd = 10f.scaleByWidth()
            buttonView.layoutParams = this
        }
        buttonView.setOnClickListener {
            // The click is tracked before branching, so both channels report it.
            BuriedPoint.trackClickElement(
                WechatSubscribeLauncher.currentPage,
                WechatSubscribeLauncher.getPublicCustomerButton()
            )
            // Channel 1 opens the subscribe dialog, but only when the context is an
            // AppCompatActivity. Any other or null channel takes the mini-program branch.
            if (config?.channel == 1) {
                //公众号
                (it?.context as? AppCompatActivity)
                    ?.let { wechatSubscribeHelper.show2(it.supportFragmentManager, pageName) }
            } else {
                //小程序
                config?.xcxUserName?.let { userName ->
                    config?.xcxUrl?.let { url ->
                        if (userName.isNotBlank() && url.isNotBlank()) {
                            // Launches only when both user name and path are non-null and
                            // non-blank; otherwise the click does nothing beyond tracking.
                            ShareUtil.launchMiniProgram(userName, url)
                        }
                    }
                }
            }
        }
        startPulse()
    }

    private fun startPulse() {
        if (animatorStarted) return
        // Kept in pulseAnimator so onDetachedFromWindow can cancel it.
        val animator = ValueAnimator.ofFloat(1f, 1.15f).also { pulseAnimator = it }
        animator.addUpdateListener { updated ->
            buttonView.scaleX = updated.animatedValue as Float
            buttonView.scaleY = updated.animatedValue as Float
        }
        // 500 ms each way, reversing forever, gives a one-second grow-and-shrink cycle between
        // scale 1.0 and 1.15.
        animator.duration = 500L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
        animatorStarted = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startPulse()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the updates to the button, and clearing the flag lets the next attach
        // start a fresh animator.
        pulseAnimator?.cancel()
        pulseAnimator = null
        animatorStarted = false
        super.onDetachedFromWindow()
    }

    /**
     * 需要引导关注公众号才能绘制
     */
    fun showGuide(onGuideLayoutInflatedListener: (View, Controller) -> Unit = { _, _ -> }) {
        // Returns quietly for a hidden banner or a non-Activity context, because NewbieGuide.with
        // is handed an Activity.
        if (visibility != View.VISIBLE) return
        if (context !is Activity) return
        val currentGuideTodayShowTimes =
            CacheManager.getInt("keyGuideShowCount", 0)
        // Once two showings are recorded, no guide is shown; this count is only raised in onShowed
        // below.
        if (currentGuideTodayShowTimes >= 2) return
        // A missing stored time defaults to now, so a first call measures 0 days and does not
        // reset the label.
        val firstShowTime =
            Date(
                CacheManager.getLong(
                    "keyGuideShowTime",
                    System.currentTimeMillis()
                )
            )
        // Reset the guide label once a week has passed since it was last shown
        if (daysBetween(Date(), firstShowTime) >= 7) {
            NewbieGuide.resetLabel(context, "labelWechatSubscribeGuide")
        }
        val target = buttonView
        NewbieGuide.with(context as Activity)
            .setLabel("labelWechatSubscribeGuide")
            .addGuidePage(
                GuidePage.newInstance()
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.layout_wechat_subscribe_guide, *intArrayOf())
                    .setBackgroundColor(Color.parseColor("#B3000000"))
                    .addHighLight(target, HighLight.Shape.CIRCLE, 8f.scaleByWidth())
                    .setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
                        // The guide's confirm button removes the guide through the controller.
                        override fun onLayoutInflated(view: View, controller: Controller) {
                            val guide = view.findViewById<ImageView>(R.id.iv_wechat_subscribe_guide_guideline)
                            val guideContent = view.findViewById<TextView>(R.id.tv_wechat_subscribe_guide_content)
                            val guideButton = view.findViewById<TextView>(R.id.btn_wechat_subscribe_guide_confirm)
                            guideButton.setOnClickListener { controller.remove() }
                            // Posted so that the button has been laid out. The guideline's
                            // topMargin is the button's screen y plus its measured height, which
                            // places it directly under the button.
                            target.post {
                                val location = intArrayOf(0, 0)
                                target.getLocationOnScreen(location)
                                (guide.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                    width = 315f.scaleByWidth()
                                    topMargin = location[1] + buttonView.measuredHeight
                                    guide.layoutParams = this
                                }
                                (guideContent.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    // Scales 14 by the same factor as the 315 width; if 315 scales
                                    // to 630, the margin is 28.
                                    bottomMargin =
                                        (315f.scaleByWidth() / 315f * 14f).toInt()
                                    guideContent.layoutParams = this
                                }
                                guideButton.backgroundDrawable = GradientDrawable().apply {
                                    setColor(Color.TRANSPARENT)
                                    setStroke(context.dip(1), Color.WHITE)
                                    shape = GradientDrawable.RECTANGLE
                                    // Eight values give x and y radii for four corners, all 20dp,
                                    // drawing a rounded white 1dp outline on a transparent fill.
                                    cornerRadii = floatArrayOf(
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat(),
                                        context.dip(20).toFloat()
                                    )
                                }
                            }
                            // The caller's listener runs after the click wiring, but before the
                            // posted positioning block executes.
                            onGuideLayoutInflatedListener(view, controller)
                        }
                    })
            )
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                override fun onShowed(controller: Controller?) {
                    CacheManager.putLong(
                        "keyGuideShowTime",
                        System.currentTimeMillis()
                    )
                    // Increments the stored count by one for each showing.
                    CacheManager.putInt(
                        "keyGuideShowCount",
                        CacheManager.getInt("keyGuideShowCount", 0) + 1
                    )
                }

                // Removal needs no bookkeeping; the time and count are already saved when the
                // guide is shown.
                override fun onRemoved(controller: Controller?) {}
            })
            .setShowCounts(1)
            .show()
    }

    // Difference in calendar days, adding the length of each year crossed
    private fun daysBetween(fromDate: Date, toDate: Date): Int {
        // Example: fromDate on day 3 of a year and toDate on day 364 of a 365-day previous year
        // give 3 - 364 = -361, and the loop adds 365 to return 4.
        val cal = Calendar.getInstance()
        cal.time = fromDate
        val from = cal.get(Calendar.DAY_OF_YEAR)
        val fromYear = cal.get(Calendar.YEAR)
        cal.time = toDate
        val to = cal.get(Calendar.DAY_OF_YEAR)
        // Negative when toDate's day of year is later than fromDate's; the loop below corrects
        // this across year boundaries.
        var days = from - to
        while (cal.get(Calendar.YEAR) < fromYear) {
            // Adds the real length of toDate's year (365 or 366), then steps it forward until it
            // reaches fromDate's year. If toDate is in a later year, the loop never runs.
            days += cal.getActualMaximum(Calendar.DAY_OF_YEAR)
            cal.add(Calendar.YEAR, 1)
        }
        return days
    }
}
