/*
 * Centered dialog that shows a pushed lesson in a portrait or landscape view, swapping them inside
 * one frame container as the orientation changes. When the view is generated it shows the layout
 * for the current orientation and starts a timer that, one second after start and every second
 * after that, decrements countdown on the UI thread and hands it to the visible layout. Both
 * layouts route a signup tap to onShowCallback and a container tap to dismiss. pushRespond is read
 * only when updateLayout runs, and onDestroy cancels the timer.
 */
package com.syritra.qukeduo.player.live.view.lessonpush

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syritra.qukeduo.basebusiness.dialog.BaseHorizontalCenterDialog
import com.syritra.qukeduo.core.viewext.makeGone
import com.syritra.qukeduo.core.viewext.makeVisible
import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.log.core.Logger
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.wrapContent

class LessonPushDialog : BaseHorizontalCenterDialog() {

    private lateinit var viewContainer: FrameLayout
    @Suppress("MemberVisibilityCanBePrivate")
    var pushRespond: PopLessonPushRespond? = null
    private var portraitView: View? = null
    private var landscapeView: View? = null
    @Suppress("MemberVisibilityCanBePrivate")
    var countdown: Int? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    private val portraitLayout: LessonPushView by lazy {
        LessonPushView()
    }
    private val landscapeLayout: LessonPushLandscapeView by lazy {
        LessonPushLandscapeView()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    var onShowCallback: () -> Unit = {}

    init {
        generateView {
            // Without a context, or while detached, the block returns before building anything or
            // starting the timer.
            val ctx = context ?: return@generateView
            if (!isAdded) {
                return@generateView
            }
            viewContainer = frameLayout {}
            updateLayout(ctx, resources.configuration.orientation)

            timer = Timer()
            timerTask = object : TimerTask() {
                override fun run() {
                    // Checked on the timer thread and again on the UI thread, because the dialog
                    // can detach between the two and requireActivity would throw.
                    if (!isAdded) {
                        return
                    }
                    requireActivity().runOnUiThread {
                        if (!isAdded) {
                            return@runOnUiThread
                        }
                        // A null countdown is left null and still passed on; a countdown of 10
                        // becomes 9 on the first tick.
                        if (countdown != null) {
                            countdown = countdown!! - 1
                        }
                        // Only the layout for the current orientation receives the value, so after
                        // a rotation the newly shown layout catches up on the next tick.
                        when (resources.configuration.orientation) {
                            Configuration.ORIENTATION_PORTRAIT -> portraitLayout.updateCountdown(
                                countdown
                            )
                            Configuration.ORIENTATION_LANDSCAPE -> landscapeLayout.updateCountdown(
                                countdown
                            )
                            else -> {
                                // do nothing
                            }
                        }
                    }

                }

            }
            timer?.schedule(timerTask, 1000, 1000)
        }
    }

    fun isDialogShowing(): Boolean {
        return isShowing
    }

    fun updateLayout(context: Context, orientation: Int?) {
        val container = viewContainer
        // Any other orientation value, including null, leaves the container untouched.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.info("竖屏 = $portraitView, $pushRespond")
            if (portraitView == null) {
                portraitView = portraitLayout.createView(context)
            }
            // A view that already has a parent cannot be added again, so its old parent is cleared
            // first; when that parent is the container, this also removes the other orientation's
            // view.
            portraitView?.parent?.let {
                (it as? ViewGroup)?.removeAllViews()
            }
            container.addView(
                portraitView,
                ViewGroup.LayoutParams(wrapContent, wrapContent)
            )
            portraitView?.makeVisible()
            portraitLayout.showLesson(pushRespond)
            portraitLayout.onSignupClick = {
                onShowCallback()
            }
            portraitLayout.onContainerClick = {
                dismiss()
            }
            landscapeView?.makeGone()
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.info("横屏 = $landscapeView, $pushRespond")
            if (landscapeView == null) {
                landscapeView = landscapeLayout.createView(context)
            }
            landscapeView?.parent?.let {
                (it as? ViewGroup)?.removeAllViews()
            }
            container.addView(
                landscapeView,
                ViewGroup.LayoutParams(wrapContent, wrapContent)
            )
            landscapeLayout.bindPopLesson(pushRespond)
            landscapeView?.makeVisible()
            landscapeLayout.onSignupClick = {
                onShowCallback()
            }
            landscapeLayout.onContainerClick = {
                dismiss()
            }
            portraitView?.makeGone()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the container contents for the new orientation, reusing each orientation's view
        // once it has been created.
        context?.let { updateLayout(it, newConfig.orientation) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks, so the task cannot touch the dialog after it is
        // destroyed.
        timer?.run {
            cancel()
            timer = null
        }
        timerTask?.run {
            cancel()
            timerTask = null
        }
    }

}
