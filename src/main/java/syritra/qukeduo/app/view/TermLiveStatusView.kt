/*
 * Shows a small live-class badge: an icon and a bold caption side by side in a RelativeLayout,
 * which updateStatus refills for each LiveStatus value. The Now case loads a looping Lottie asset
 * into the icon. The Today and Tomorrow cases put the same static drawable into the icon and
 * format liveTime into their caption, and None calls gone().
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.common.ui.addTextView
import app.core.common.ui.gone
import app.core.common.ui.str
import app.core.common.ui.visible
import com.airbnb.lottie.LottieAnimationView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ColorPalette

class TermLiveStatusView(ctx: Context) : FrameLayout(ctx) {
    private lateinit var cvIcon: LottieAnimationView
    private lateinit var txtStatus: TextView

    init {

        relativeLayout {
            cvIcon = customView<LottieAnimationView> {
                // The generated id is needed because the caption is placed with rightOf(cvIcon),
                // which refers to this view by id.
                id = View.generateViewId()
                lparams {
                    width = dip(13)
                    height = dip(12)
                    rightMargin = dip(7)
                    centerVertically()
                }
                // A repeat count of -1 makes the Lottie animation loop without end while the Now
                // state is shown.
                setRepeatCount(-1)
            }
            txtStatus = addTextView {
                textSize = 12f
                textColor = ColorPalette.parseColor("#383950")
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }.lparams {
                centerVertically()
                rightOf(cvIcon)
            }
        }
    }

    /**
     * liveTime only feeds the Today and Tomorrow captions through String.format; Now ignores it,
     * and None hides the whole badge without touching the children.
     */
    fun updateStatus(liveStatus: LiveStatus, liveTime: String = "") {
        when (liveStatus) {
            LiveStatus.Now -> {
                visible()
                txtStatus.text = txtStatus.str(R.string.live_now_str)
                cvIcon.setAnimation("lottie/anim_home_class_living.json")
                cvIcon.g()
            }
            LiveStatus.Today -> {
                visible()
                txtStatus.text = txtStatus.str(R.string.live_today_str).format(liveTime)
                if (cvIcon.e()) {
                    cvIcon.a()
                }
                // Tomorrow uses this same drawable below, so the two states differ only in caption
                // text.
                cvIcon.imageResource = R.drawable.ic_live_today
            }
            LiveStatus.Tomorrow -> {
                visible()
                txtStatus.text = txtStatus.str(R.string.live_tomorrow_str).format(liveTime)
                if (cvIcon.e()) {
                    cvIcon.a()
                }
                cvIcon.imageResource = R.drawable.ic_live_today
            }
            LiveStatus.None -> {
                gone()
            }
        }
    }

    enum class LiveStatus(val type: Int) {
        Now(1),
        Today(2),
        Tomorrow(3),
        None(4)
    }
}
