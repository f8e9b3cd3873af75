/*
 * Shows a lesson's state as a short colored label in a fixed-width box, with an optional looping
 * animation and a rounded tinted background. The views are built once in init and kept in lateinit
 * fields. Each later assignment to status rewrites the text, color, animation visibility and
 * background together.
 */
package com.syritra.qukeduo.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.syritra.qukeduo.basebusiness.R
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.core.viewext.backgroundColors
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import kotlin.properties.Delegates
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette

class LessonStatusView(ctx: Context) : FrameLayout(ctx) {
    private lateinit var txtStatus: TextView

    private lateinit var cvPlaying: LottieAnimationView
    private lateinit var llStatusContainer: LinearLayout

    /**
     * The observer runs on every assignment, even when the value is unchanged. A value with no
     * branch, such as Unknown (6) or 0, leaves the previous look in place. For example, status = 2
     * sets the live label and accent color, shows the animation and applies the tinted background.
     */
    var status: Int by Delegates.observable(LessonStatus.Unknown.type) { _, _, newValue ->
        when (newValue) {
            // Gray-text states hide the animation and clear the background. The three
            // accent-colored states share one tinted background.
            LessonStatus.NotStarted.type -> txtStatus.run {
                text = str(R.string.syritra_qukeduo_term_detail_term_list_not_started)
                textColor = ColorPalette.parseColor("#5b5b5b")

                cvPlaying.makeGone()
                llStatusContainer.backgroundDrawable = null
            }

            LessonStatus.AttendLive.type -> txtStatus.run {
                text = str(R.string.syritra_qukeduo_term_detail_term_list_attend_live)
                textColor = ColorPalette.parseColor("#6981ff")

                // Only the live state shows the animation, and every other branch hides it, so
                // leaving state 2 always removes it.
                cvPlaying.makeVisible()
                llStatusContainer.backgroundDrawable = drawable
            }

            LessonStatus.PlaybackIng.type -> txtStatus.run {
                text = str(R.string.syritra_qukeduo_term_detail_term_list_playback_ing)
                textColor = ColorPalette.parseColor("#5b5b5b")

                cvPlaying.makeGone()
                llStatusContainer.backgroundDrawable = null
            }

            LessonStatus.WatchPlayback.type -> txtStatus.run {
                text = str(R.string.syritra_qukeduo_term_detail_term_list_watch_playback)
                textColor = ColorPalette.parseColor("#6981ff")

                cvPlaying.makeGone()
                llStatusContainer.backgroundDrawable = drawable
            }

            LessonStatus.AttendClass.type -> txtStatus.run {
                text = str(R.string.syritra_qukeduo_term_detail_term_list_attend_class)
                textColor = ColorPalette.parseColor("#6981ff")

                cvPlaying.makeGone()
                llStatusContainer.backgroundDrawable = drawable
            }
        }
    }

    /**
     * status stores these codes as raw Ints, so callers assign values such as 4 for WatchPlayback.
     */
    enum class LessonStatus(val type: Int) {
        NotStarted(1), AttendLive(2), PlaybackIng(3), WatchPlayback(4), AttendClass(5), Unknown(6)
    }

    /**
     * One instance is built on the first accent-colored state and shared by every later one, so
     * views that only ever show gray states never create it.
     */
    private val drawable by lazy {
        return@lazy GradientDrawable().apply {
            backgroundColors(listOf("#6981ff", "#6981ff"), 0.12f)
            cornerRadius = context.dip(13).toFloat()
        }
    }

    init {
        constraintLayout {
            id = View.generateViewId()
            // A fixed 81dp width with full parent height keeps the slot the same size whatever the
            // text length.
            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = dip(81)
                height = matchParent
                validate()
            }

            // The label comes first and the animation after it, so the animation sits to the right
            // of the text.
            llStatusContainer = linearLayout {
                gravity = Gravity.CENTER_VERTICAL

                horizontalPadding = dip(10)
                verticalPadding = dip(2)

                txtStatus = addText {
                    textSize = 12f
                }
                cvPlaying = customView<LottieAnimationView> {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        width = dip(8)
                        height = dip(10)
                        leftMargin = dip(3)
                    }
                    // It starts hidden, but the animation loops from creation onward, so
                    // visibility alone decides whether it is seen.
                    makeGone()

                    repeatCount = LottieDrawable.INFINITE
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setAnimation("lottie/lesson_live_playing.json")
                    playAnimation()
                }
            }.lparams(wrapContent, wrapContent) {
                // Constraining all four sides to the parent centers the container in the 81dp box
                // both ways.
                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }
}
