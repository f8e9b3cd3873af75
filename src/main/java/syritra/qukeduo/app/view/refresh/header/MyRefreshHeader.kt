/*
 * A pull-to-refresh header for SmartRefreshLayout that shows one centred image, grows it in step
 * with the pull and swaps in a frame animation while refreshing. onMoving sets the image scale
 * from the pull percent, and onStateChanged picks the drawable for each state. On Refreshing it
 * keeps the AnimationDrawable in a field so that onFinish can stop it later. Colour,
 * horizontal-drag and lifecycle callbacks are left empty.
 */
package syritra.qukeduo.app.view.refresh.header

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syritra.qukeduo.log.core.Logger
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import syritra.qukeduo.app.R

class MyRefreshHeader(context: Context) : FrameLayout(context), RefreshHeader {
    /**
     * Assigned only in the Refreshing branch and read in onFinish; it stays null until the first
     * refresh, or if the drawable is not an AnimationDrawable.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Assigned in init, so every later callback finds it set.
     */
    private lateinit var mImage: ImageView

    init {
        // Image starts fully shrunk and is scaled up while the header is pulled
        constraintLayout {
            mImage = imageView {
                scaleX = 0F
                scaleY = 0F
                translationY = 0F
            }.lparams(dip(131), dip(86)) {
                topToTop = 0
                bottomToBottom = 0
                leftToLeft = 0
                rightToRight = 0
            }
        }
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> {
                // The same drawable is used for every state except Refreshing and
                // ReleaseToRefresh; ReleaseToRefresh keeps whatever image is already showing.
                mImage.setImageResource(R.drawable.houzi0000)
                Logger.info("PullDownToRefresh")
            }
            RefreshState.Refreshing -> {
                mImage.setImageResource(R.drawable.anim_pull_refreshing)
                // The cast yields null if the resource is not a frame animation, and then start is
                // skipped.
                animationDrawable = mImage.drawable as? AnimationDrawable
                animationDrawable?.start()
                Logger.info("Refreshing")
            }
            RefreshState.ReleaseToRefresh -> Logger.info("ReleaseToRefresh")
            else -> mImage.setImageResource(R.drawable.houzi0000)
        }
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, extend: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, extendHeight: Int) {
        // Below full pull height the scale tracks the pull, for example 0.5 gives half size. At or
        // beyond 1 the scale keeps its last value, so the image never grows past that.
        if (percent < 1) {
            mImage.scaleX = percent
            mImage.scaleY = percent
        }
    }

    override fun onInitialized(kernel: RefreshKernel, offset: Int, extend: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, offset: Int, extend: Int) {
    }

    override fun onStartAnimator(layout: RefreshLayout, offset: Int, extend: Int) {
    }

    /**
     * Stops the animation started in Refreshing and returns 0 as the delay, in milliseconds,
     * before the layout closes the header.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        if (animationDrawable?.isRunning == true) {
            animationDrawable?.stop()
        }
        return 0
    }

    /**
     * Horizontal drag is reported as unsupported, which matches the empty onHorizontalDrag.
     */
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

}
