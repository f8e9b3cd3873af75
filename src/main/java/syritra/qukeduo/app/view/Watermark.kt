/*
 * Shows the user's id as a watermark that keeps reappearing at random spots. Calling scheduleMove
 * posts a move message after 10 to 30 seconds. WatermarkHandler answers it by scheduling the next
 * move and queuing a burst of fade messages. Each fade message places the text at a random point
 * with a random background icon, keeps it fully opaque for one or two seconds, then hides it. All
 * timing runs through the one lazily created handler, and detaching from the window clears its
 * queue, which ends the cycle.
 */
package syritra.qukeduo.app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.syritra.qukeduo.core.viewext.addText
import com.syritra.qukeduo.storage.user.UserCache
import java.lang.ref.WeakReference
import java.util.Random
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import syritra.qukeduo.app.R
import unnamed.ThemeColors

class Watermark(ctx: Context): RelativeLayout(ctx) {

    /**
     * Message codes: a move message reschedules itself, while a fade message is a single
     * show-and-hide step that carries its show duration in milliseconds as its obj.
     */
    private val moveMessage = 0x1111

    private val fadeMessage = 0x1112

    private lateinit var titleText: TextView

    /**
     * The setter writes straight into titleText, which the init block creates, so a new title
     * replaces the user id that is shown.
     */
    var title = ""
        set(value) {
            field = value
            titleText.text = value
        }

    private val random: Random by lazy {
        Random()
    }

    private val watermarkHandler: WatermarkHandler by lazy {
        WatermarkHandler(this)
    }

    class WatermarkHandler(private val layout: Watermark) : Handler() {

        private val weakLayout: Watermark? = WeakReference(layout).get()

        override fun handleMessage(msg: Message?) {
            weakLayout?.apply {
                if (msg?.what == moveMessage) {
                    // Queued before the burst, so the next move is already pending while the fades
                    // play.
                    scheduleMove()
                    // Sets the burst length, 8 to 16 seconds. For 10, fades start at 0, 2, 4, 6
                    // and 8 s and each lasts 2 s. For 9, they start at the same times but the last
                    // one lasts 1 s, so the burst always ends at totalSeconds.
                    val totalSeconds = randomInRange(8, 16)
                    // Spread fade messages over the next totalSeconds seconds, one per two-second slot
                    if (totalSeconds % 2 == 0) {
                        (totalSeconds/2 downTo 1).forEach {
                            watermarkHandler.sendMessageDelayed(
                                    watermarkHandler.obtainMessage(fadeMessage, 2000L),
                                    (totalSeconds - it * 2) * 1000L)
                        }
                    } else {
                        ((totalSeconds + 1)/2 downTo 1).forEach {
                            watermarkHandler.sendMessageDelayed(
                                    watermarkHandler.obtainMessage(fadeMessage, (if (it == 1) 1000L else 2000L)),
                                    (totalSeconds + 1 - it * 2) * 1000L)
                        }
                    }
                } else if (msg?.what == fadeMessage) {
                    // If obj is not a Long, this passes null, and placeAndFade does nothing.
                    placeAndFade(msg.obj as? Long)
                }
            }
        }
    }

    private val icons = listOf(R.drawable.icon_player_watermark_1,
            R.drawable.icon_player_watermark_2,
            R.drawable.icon_player_watermark_3)


    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = matchParent
            }
            // The text starts as the cached user id at alpha 0, so nothing is visible until a fade
            // step runs.
            titleText = addText(UserCache.getId().toString()) {
                textColor = ThemeColors.parseColor("#EBEBEB")
                alpha = 0f
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }

    fun scheduleMove() {
        val delay = randomInRange(10000, 30000).toLong()
        watermarkHandler.sendEmptyMessageDelayed(moveMessage, delay)
    }

    /**
     * For 8..16, nextInt(16) gives 0..15, modulo 9 gives 0..8, and adding 8 gives 8..16. For
     * 10000..30000, the same steps give 10000..30000.
     */
    fun randomInRange(min: Int, max: Int): Int = random.nextInt(max) % (max - min + 1) + min

    private fun placeAndFade(delay: Long?) {
        // Skipped until the view has been measured, since nextInt needs a positive bound.
        delay?.takeIf {
            measuredWidth > 0 && measuredHeight > 0
        }?.let { fadeDuration ->
            val startX = random.nextInt(measuredWidth).toFloat()
            val startY = random.nextInt(measuredHeight).toFloat()

            val randomIcon = icons[random.nextInt(3)]
            titleText.apply {
                backgroundResource = randomIcon
                x = startX
                y = startY
            }

            // Animating alpha from 1 to 1 only keeps the text visible for fadeDuration; the end
            // listener then hides it again.
            ObjectAnimator.ofFloat(titleText, "alpha", 1f, 1f).apply {
                duration = fadeDuration
                addListener(object: AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        titleText.alpha = 0f
                    }
                })
            }.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every pending move and fade message so the cycle stops once the view leaves the
        // window.
        watermarkHandler.removeCallbacksAndMessages(null)
    }

}
