/*
 * A floating ball that can be dragged within cached screen bounds and tapped to run onADBallClick.
 * The touch listener records the finger's raw position on press and moves the ball by each move
 * delta, clamped so it stays on screen. It adds up the distance moved, and a release after more
 * than 10 pixels on either axis consumes the up event so no click fires. applyPosition sizes the
 * ball, anchors it bottom-right, lifts it by ballOffset and resets the drag bounds; setGifPlaying
 * swaps an animated asset for a static drawable.
 */
package syritra.qukeduo.app.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import listeners.click.ViewClickBridgeF
import lib.app.base.ui.getScreenHeight2
import lib.app.base.ui.getScreenWidth2
import app.util.LogUtil
import lib.app.base.util.screen.getStatusBarHeight
import p.b.a.customView
import p.b.a.dip
import p.b.a.imageResource
import pl.droidsonroids.gif.GifImageView
import syritra.qukeduo.app.R

class DraggableLiveBall(ctx: Context) : RelativeLayout(ctx) {

    companion object {

    }

    /**
     * 每个视图Y坐标的偏移值
     */
    private val ballOffset = getScreenHeight2() * 80 / 768f

    /**
     * 屏幕宽高
     */
    private var screenWidth = getScreenWidth2()
    /**
     * Drag targets are clamped to these; they start as the full screen and applyPosition may
     * replace them.
     */
    private var screenHeight = getScreenHeight2()

    /**
     * 手指按下时的位置
     */
    private var downX = 0f
    /**
     * Rewritten after every move, so each ACTION_MOVE delta is measured from the previous event,
     * not from the first press.
     */
    private var downY = 0f

    /**
     * 移动的总轨迹
     */
    private var totalDistanceX = 0F
    /**
     * Sums absolute deltas, so back-and-forth motion still counts: X moves of +6 then -6 total 12,
     * over the 10 px tap limit.
     */
    private var totalDistanceY = 0F

    var onADBallClick: () -> Unit = { }

    private var ballView: GifImageView

    init {
        ballView = customView<GifImageView> {
            // Runs only when the touch listener returns false on ACTION_UP, which lets the view
            // handle the release as a click.
            setOnClickListener(ViewClickBridgeF {
                onADBallClick()
            })
            setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event == null) {
                        return true
                    }
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            //分别记录各自轴上的手指按下时的位置
                            downX = event.rawX
                            downY = event.rawY
                            totalDistanceX = 0F
                            totalDistanceY = 0F
                            // Returning false lets the view see the press as well, which it needs
                            // in order to recognise a click later.
                            return false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val moveX = event.rawX - downX
                            val moveY = event.rawY - downY
                            //指定目标点
                            var targetX = this@customView.x + moveX
                            var targetY = this@customView.y + moveY
                            if (targetX < 0) {
                                targetX = 0F
                            }
                            // Keeps the right edge on screen: with screenWidth 1080 and a 200 px
                            // ball, x is capped at 880.
                            if (targetX >= screenWidth - this@customView.width) {
                                targetX = (screenWidth - this@customView.width).toFloat()
                            }
                            if (targetY < 0) {
                                targetY = 0F
                            }
                            // The same cap applies at the bottom, using height.
                            if (targetY > screenHeight - this@customView.height) {
                                targetY = (screenHeight - this@customView.height).toFloat()
                            }

                            //X、Y两个方向的动画同时播放
                            val objectAnimatorX = ObjectAnimator.ofFloat(this@customView, "x", x, targetX)
                            val objectAnimatorY = ObjectAnimator.ofFloat(this@customView, "y", y, targetY)
                            val animatorSet = AnimatorSet()
                            animatorSet.playTogether(objectAnimatorX, objectAnimatorY)
                            // A zero duration makes the animation jump straight to the target, so
                            // this just sets x and y together.
                            animatorSet.duration = 0
                            animatorSet.start()

                            // This becomes the reference point for the next move's delta.
                            downX = event.rawX
                            downY = event.rawY
                            totalDistanceX += Math.abs(moveX)
                            totalDistanceY += Math.abs(moveY)
                            LogUtil.info("x = ${this@customView.x}, y = ${this@customView.y}, nextX = ${targetX}, nextY = ${targetY}，"
                                    + "totalDistanceX = $totalDistanceX, totalDistanceY = $totalDistanceY")
                            return false
                        }
                        MotionEvent.ACTION_UP -> {
                            //如果滑动的轨迹过大，抬起时不触发点击事件
                            if (totalDistanceX > 10 || totalDistanceY > 10) {
                                //重置移动距离
                                totalDistanceX = 0F
                                totalDistanceY = 0F
                                // Consuming ACTION_UP after a drag stops the view from turning the
                                // release into a click.
                                return true
                            } else {
                                //重置移动距离
                                totalDistanceX = 0F
                                totalDistanceY = 0F
                                // Small movement counts as a tap, and passing the release on lets
                                // the click listener fire.
                                return false
                            }
                        }
                    }
                    // Other actions such as ACTION_CANCEL are consumed without a reset; the next
                    // ACTION_DOWN clears the totals.
                    return true
                }
            })
        }
    }

    /**
     * A value of 1 takes the screen size as reported, and 2 swaps width and height. Any other
     * value, null included, keeps the previous bounds.
     */
    fun applyPosition(wallpaperLocation: Int?) {
        val params = ballView.layoutParams as LayoutParams
        params.width = context.dip(83)
        params.height = context.dip(75)
        params.addRule(ALIGN_PARENT_RIGHT)
        params.addRule(ALIGN_PARENT_BOTTOM)
        ballView.layoutParams = params

        // The zero-duration animation sets translationY to -ballOffset at once, lifting the ball
        // above the parent's bottom edge.
        val objectAnimatorX = ObjectAnimator.ofFloat(ballView, "translationY", translationY, -ballOffset)
        objectAnimatorX.duration = 0
        objectAnimatorX.start()

        //根据位置重新取屏幕宽高，并减去状态栏高度
        if (wallpaperLocation == 1) {
            screenWidth = getScreenWidth2()
            // The status bar height is taken off the usable height so a drag can't go under it.
            screenHeight = getScreenHeight2() - getStatusBarHeight(context)
        } else if (wallpaperLocation == 2) {
            screenWidth = getScreenHeight2()
            screenHeight = getScreenWidth2() - getStatusBarHeight(context)
        }
    }

    /**
     * When true, the ball shows the animated GIF from assets; when false, it shows the static
     * drawable.
     */
    fun setGifPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            ballView.setImageDrawable(
                    r.b.a.c(ballView.resources.assets, "gif/player_ad_ball.gif")
                            .apply {
                                a(1)
                            })
        } else {
            ballView.imageResource = R.drawable.player_ad_ball
        }
    }
}
