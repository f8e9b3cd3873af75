/*
 * Shows a lesson's state as a short label inside an 81dp-wide cell, sometimes with a looping
 * animation and a tinted rounded background. Callers assign the integer status one of the Status
 * type codes. An observable delegate then rewrites the label text, its colour, the animation's
 * visibility and the container background. The child views are created in init and kept in
 * lateinit fields that the observer writes to. Only AttendLive shows the animation; AttendLive,
 * WatchPlayback and AttendClass get the tinted background, while NotStarted and PlaybackIng stay
 * as plain grey text.
 */
package syritra.qukeduo.app.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import app.ui.util.addTextView
import app.ui.util.getAppString
import app.ui.util.gone
import app.ui.util.setBackgroundColors
import app.ui.util.visible
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import kotlin.properties.Delegates
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.topPadding
import syritra.qukeduo.app.R
import syritra.qukeduo.app.view.LessonStatusView.Status.*
import unnamed.ColorPalette

class LessonStatusView(ctx: Context) : FrameLayout(ctx) {

    /**
     * Each state carries an integer code, and the status property holds that Int rather than the
     * enum. Any value outside 1..5, including Unknown's 6, matches no branch and leaves the view
     * unchanged.
     */
    enum class Status(val type: Int) {
        NotStarted(1),      // 未开课

        AttendLive(2),      // 参与直播

        PlaybackIng(3),     // 回放中

        WatchPlayback(4),   // 看回放

        AttendClass(5),      // 进入上课

        Unknown(6)          // 未知状态
    }

    /**
     * Built lazily once and reused by every highlighted state. Two equal colours and 0.12f are
     * passed to setBackgroundColors, and the corners are rounded by 13dp.
     */
    private val drawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            setBackgroundColors(this, listOf("#6981ff", "#6981ff"), 0.12f)
            cornerRadius = dip(13).toFloat()
        }
    }

    /**
     * The observer runs after the field is updated, on every assignment, even when the new code
     * equals the old one. The initial Unknown value does not trigger it, so the label stays empty
     * until a status is set.
     */
    var status by Delegates.observable(Unknown.type) { _, _, curStatus ->
        when (curStatus) {
            // Grey text and a cleared background; PlaybackIng below renders identically apart from
            // its string.
            NotStarted.type -> txtStatus.apply {
                text = getAppString(R.string.lesson_status_not_started)
                textColor = ColorPalette.parseColor("#5b5b5b")
                cvPlaying.gone()
                llStatusContainer.backgroundDrawable = null
            }
            // This is the only state that makes the playing animation visible, and it pairs it
            // with the tinted background.
            AttendLive.type -> txtStatus.apply {
                text = getAppString(R.string.lesson_status_attend_live)
                textColor = ColorPalette.parseColor("#6981ff")
                cvPlaying.visible()
                llStatusContainer.backgroundDrawable = drawable
            }
            PlaybackIng.type -> txtStatus.apply {
                text = getAppString(R.string.lesson_status_playback_ing)
                textColor = ColorPalette.parseColor("#5b5b5b")
                cvPlaying.gone()
                llStatusContainer.backgroundDrawable = null
            }
            WatchPlayback.type -> txtStatus.apply {
                text = getAppString(R.string.lesson_status_watch_playback)
                textColor = ColorPalette.parseColor("#6981ff")
                cvPlaying.gone()
                llStatusContainer.backgroundDrawable = drawable
            }
            // Styled like WatchPlayback; only the string differs.
            AttendClass.type -> txtStatus.apply {
                text = getAppString(R.string.lesson_status_attend_class)
                textColor = ColorPalette.parseColor("#6981ff")
                cvPlaying.gone()
                llStatusContainer.backgroundDrawable = drawable
            }
        }
    }

    private lateinit var txtStatus: TextView
    private lateinit var cvPlaying: LottieAnimationView
    private lateinit var llStatusContainer: LinearLayout

    init {
        constraintLayout {
            id = View.generateViewId()
            // Fixed 81dp width and full parent height; validate() finalises the hand-built
            // constraint params before they are attached.
            layoutParams = ConstraintLayout.LayoutParams(dip(81), matchParent).apply { validate() }
            llStatusContainer = linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                leftPadding = dip(10)
                topPadding = dip(2)
                txtStatus = addTextView {
                    textSize = 12f
                }
                // Created gone, with an infinite loop started immediately, so the status observer
                // only has to toggle visibility to show it playing.
                cvPlaying = customView<LottieAnimationView> {
                    layoutParams = LinearLayout.LayoutParams(dip(8), dip(10)).apply {
                        leftMargin = dip(3)
                    }
                    gone()
                    repeatCount = LottieDrawable.INFINITE
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setAnimation("lottie/lesson_live_playing.json")
                    playAnimation()
                }
            }.lparams {
                // Constraining all four sides to the parent centres the status row within the
                // cell.
                leftToLeft = PARENT_ID
                rightToRight = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            }
        }
    }
}
