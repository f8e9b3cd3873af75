/*
 * Floating player button whose GifImageView child shows either an animated asset or a static icon.
 * The child follows the finger inside a clamped drag area and calls onADBallClick on a tap. The
 * touch listener returns false on DOWN and MOVE so the view's normal click handling still runs. On
 * UP it consumes the event once the summed movement exceeds 10 px, which suppresses the click.
 * updateBallLayout sizes and anchors the child and resets the drag bounds.
 */
package com.syritra.qukeduo.player.live.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.core.viewext.screenHeight
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.player.live.R
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import kotlin.math.abs

class DraggableLiveBall(ctx: Context) : RelativeLayout(ctx) {
    private var gifView: GifImageView
    var onADBallClick: () -> Unit = {}
    /**
     * Raw screen position of the previous touch event, reset on every MOVE so each dx/dy is the
     * step since the last event.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Sum of the absolute per-event steps since ACTION_DOWN; ACTION_UP compares it with 10 px to
     * tell a drag from a tap.
     */
    private var totalDistanceX = 0f
    private var totalDistanceY = 0f
    /**
     * Bounds that x and y are clamped to; they start as the screen size and updateBallLayout
     * replaces them.
     */
    private var dragAreaWidth = screenWidth
    private var dragAreaHeight = screenHeight
    private val ballScale = screenHeight * 80 / 768f

    init {
        gifView = customView<GifImageView> {
            // The lambda reads onADBallClick on each click, so assigning the property after
            // construction still takes effect.
            setOnClickListener(ViewClickAdapter { onADBallClick() })

            setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    event ?: return true
                    when (event.action) {
                        // 按下的时候，记录触摸点的位置
                        MotionEvent.ACTION_DOWN -> {
                            touchStartX = event.rawX
                            touchStartY = event.rawY
                            totalDistanceX = 0f
                            totalDistanceY = 0f
                            // Returning false lets the view's own onTouchEvent see the gesture,
                            // and that is what later produces the click.
                            return false
                        }

                        // 移动的时候，两次获取触摸点偏移的x，y值，根据偏移量，进行偏移
                        MotionEvent.ACTION_MOVE -> {
                            //  宽度
                            val w: Float = (this@customView).width.toFloat()
                            //  高度
                            val h: Float = (this@customView).height.toFloat()
                            //  获得x，y方向上的偏移量；
                            val dx = (event.rawX - touchStartX)
                            val dy = (event.rawY - touchStartY)
                            //  计算移动后的x，y坐标
                            var toX = (this@customView).x + dx
                            // The target is the current position plus the step: x = 100 and dx =
                            // 15 gives toX = 115 before clamping.
                            var toY = (this@customView).y + dy
                            //  进行边界限定
                            if (toX < 0) {
                                toX = 0f
                            }
                            // Keeps the right edge inside the drag area: with dragAreaWidth 1080
                            // and w 250, toX is capped at 830.
                            if (toX >= dragAreaWidth - w) {
                                toX = (dragAreaWidth - w)
                            }
                            if (toY < 0) {
                                toY = 0f
                            }
                            if (toY > dragAreaHeight - h) {
                                toY = dragAreaHeight - h
                            }
                            //  设置x，y值的偏移动画，也就是相当于传统的修改layout
                            val animatorX = ObjectAnimator.ofFloat(this@customView, "x", this@customView.x, toX)
                            // With duration 0, these animators set x and y at once instead of
                            // animating them.
                            val animatorY = ObjectAnimator.ofFloat(this@customView, "y", this@customView.y, toY)
                            //  合并动画
                            val animatorSet = AnimatorSet()
                            // 播放动画
                            animatorSet.playTogether(animatorX, animatorY)
                            //  设置偏移动画的时间
                            animatorSet.duration = 0
                            //  执行动画
                            animatorSet.start()
                            //  保存手指的位置
                            touchStartX = event.rawX
                            touchStartY = event.rawY
                            totalDistanceX += abs(dx)
                            totalDistanceY += abs(dy)
                            Logger.info("x = ${this@customView.x}, y = ${this@customView.y}, nextX = $toX, nextY = $toY，" +
                                    "totalDistanceX = $totalDistanceX, totalDistanceY = $totalDistanceY")
                            return false
                        }

                        // 松开的时候，累计移动距离超过10则消费本次事件，不再触发点击
                        MotionEvent.ACTION_UP -> return if (totalDistanceX > 10 || totalDistanceY > 10) {
                            totalDistanceX = 0f
                            totalDistanceY = 0f
                            true
                        } else {
                            totalDistanceX = 0f
                            totalDistanceY = 0f
                            false
                        }

                    }
                    // Any other action, ACTION_CANCEL included, is consumed here and does not
                    // reach the view's own handling.
                    return true
                }
            })
        }
    }

    /**
     * Pins the child at 83x75 dp to the bottom-right and, when animate is set, sets its
     * translationY to -offsetY at once; a null or unknown layoutType keeps the previous drag
     * bounds.
     */
    fun updateBallLayout(layoutType: Int?, animate: Boolean, offsetY: Float) {
        gifView.updateLayoutParams<RelativeLayout.LayoutParams> {
            width = context.dip(83)
            height = context.dip(75)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }

        if (animate) {
            val translationY = ObjectAnimator.ofFloat(gifView, "translationY", this.translationY, -offsetY)
            translationY.duration = 0
            translationY.start()
        }

        when (layoutType) {
            LAYOUT_TYPE_SMALL -> {
                dragAreaWidth = screenWidth
                dragAreaHeight = screenHeight - StatusBarUtils.getStatusBarHeight(context)
            }
            LAYOUT_TYPE_FULL_VERTICAL -> {
                // Swaps the screen dimensions for this mode and subtracts the status bar height
                // from the side used as height.
                dragAreaWidth = screenHeight
                dragAreaHeight = screenWidth - StatusBarUtils.getStatusBarHeight(context)
            }
        }
    }

    fun showAdBall(showAd: Boolean) {
        if (showAd) {
            // Decodes the gif from assets and plays it once; the other branch shows a static icon
            // instead.
            val gifDrawable = GifDrawable(gifView.resources.assets, "gif/player_ad_ball.gif")
            gifDrawable.loopCount = 1
            gifView.setImageDrawable(gifDrawable)
        } else {
            gifView.setImageResource(R.drawable.icon_player_ad_ball)
        }
    }

    fun setLessonPushIcon(isLesson: Boolean) {
        gifView ?: return

        if (isLesson) {
            gifView.setImageResource(R.drawable.icon_lesson_push)
        } else {
            gifView.setImageResource(R.drawable.icon_player_ad_ball)
        }
    }

    companion object {
        const val LAYOUT_TYPE_SMALL = 1
        const val LAYOUT_TYPE_FULL_VERTICAL = 2
    }
}
