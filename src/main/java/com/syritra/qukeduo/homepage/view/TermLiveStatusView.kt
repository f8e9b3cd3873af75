/*
 * Shows a course's live status as a small icon next to bold label text, and hides itself when
 * there is no status. The views are built once in init, and callers then drive everything through
 * setStatus. The Now state plays a Lottie animation that loops. Today and Tomorrow stop any
 * running animation, show a static drawable and format the given time into their label. None
 * removes the whole view from layout.
 */
package com.syritra.qukeduo.homepage.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class TermLiveStatusView(ctx: Context) : FrameLayout(ctx) {
    private lateinit var iconView: LottieAnimationView
    private lateinit var statusText: TextView
    enum class LiveStatus(private val type: Int) {
        Now(1),
        Today(2),
        Tomorrow(3),
        None(4);
    }

    init {
        relativeLayout {
            iconView = customView<LottieAnimationView> {
                id = View.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = context.dip(13)
                    height = context.dip(12)
                    rightMargin = context.dip(7)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                // A repeat count of -1 makes each played animation loop until it is cancelled, so
                // the Now animation keeps running until another state replaces it.
                setRepeatCount(-1)
            }
            statusText = addText {
                textSize = 12f
                textColor = ThemeColors.parseColor("#383950")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams(wrapContent, wrapContent) {
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightOf(iconView)
            }
        }
    }

    /**
     * liveTime is only inserted into the Today and Tomorrow format strings; Now and None ignore
     * it, and with the empty default those labels get an empty time.
     */
    fun setStatus(liveStatus: LiveStatus, liveTime: String = "") {
        when (liveStatus) {
            LiveStatus.Now -> {
                // Each visible branch calls makeVisible first, because an earlier None may have
                // made the view gone.
                makeVisible()
                statusText.text = statusText.str(R.string.syritra_qukeduo_featured_class_live_now)
                iconView.setAnimation("lottie/anim_home_class_living.json")
                iconView.playAnimation()
            }
            LiveStatus.Today -> {
                makeVisible()
                statusText.text =
                    String.format(statusText.str(R.string.syritra_qukeduo_featured_class_live_today), liveTime)
                // The looping Now animation is cancelled before a static image is set, so the
                // animation does not keep playing on the icon.
                if (iconView.isAnimating) {
                    iconView.cancelAnimation()
                }
                iconView.imageResource = R.drawable.icon_home_class_status_beforlive
            }
            LiveStatus.Tomorrow -> {
                makeVisible()
                statusText.text =
                    String.format(statusText.str(R.string.syritra_qukeduo_featured_class_live_tomorrow), liveTime)
                if (iconView.isAnimating) {
                    iconView.cancelAnimation()
                }
                iconView.imageResource = R.drawable.icon_home_class_status_beforlive
            }
            LiveStatus.None -> {
                // Gone rather than invisible, so the view takes no space in its parent until a
                // later status makes it visible again.
                makeGone()
            }
        }
    }
}
