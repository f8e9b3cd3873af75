/*
 * Shows a centered dialog whose content switches between a portrait and a landscape lesson-push
 * layout, both hosted in one FrameLayout. The generateView block builds the container and lays out
 * for the current orientation, and each configuration change repeats that step through
 * updateLayout. The response stored by setRespond is bound during updateLayout, so it should be
 * set before a layout pass. Each layout's confirm or dismiss callback forwards to onUpdate.
 */
package syritra.qukeduo.app.view.dialog.lessonpush

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.log.adapter.Logger
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.unit.player.LessonPushRespond
import syritra.qukeduo.app.util.setGone
import syritra.qukeduo.app.util.setVisible
import syritra.qukeduo.app.view.dialog.BaseCenterDialog

class LessonPushDialog : BaseCenterDialog() {

    /**
     * May stay null; it is passed unchanged to whichever layout is bound.
     */
    private var respond: LessonPushRespond? = null

    /**
     * Defaults to a no-op so the layout callbacks can invoke it before a caller assigns one.
     */
    var onUpdate: () -> Unit = { }

//获取竖屏时弹窗实例
    private val portraitLayout by lazy {
        LessonPushView()
    }
    //获取横屏时弹窗实例
    private val landscapeLayout by lazy {
        IntroductionView()
    }
    private lateinit var viewContainer: FrameLayout
    //横屏view
    private var landscapeView: View? = null
    //竖屏view
    private var portraitView: View? = null

    init {
        generateView {
            context?.let {
                // updateLayout adds views to this container, so it must be assigned before the
                // first updateLayout call.
                viewContainer = frameLayout { }

                updateLayout(it, resources.configuration.orientation)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        context?.let { updateLayout(it, newConfig.orientation) }
    }

    fun setRespond(response: LessonPushRespond?){
        this.respond = response
    }

    /**
     * Each view is created once and reused, and only the chosen one is made visible. Any other
     * value, including null, leaves everything unchanged.
     */
    fun updateLayout(context: Context, configuration: Int?) {

        if (configuration == Configuration.ORIENTATION_PORTRAIT) {
            Logger.logInfo("竖屏 = ${portraitView}, ${respond}")
            if (portraitView == null) {
                portraitView = portraitLayout.createView(context)
            }
            // detach from any previous parent before adding to the container
            (portraitView?.parent as? ViewGroup)?.removeAllViews()

            viewContainer.addView(portraitView, ViewGroup.LayoutParams(matchParent, matchParent))
            portraitView?.setVisible()
            portraitLayout.showLessonPush(respond)
            portraitLayout.setOnConfirm { onUpdate() }
            landscapeView?.setGone()
        } else if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.logInfo("横屏 = ${landscapeView}, ${respond}")
            if (landscapeView == null) {
                landscapeView = landscapeLayout.createView(context)
            }
            (landscapeView?.parent as? ViewGroup)?.removeAllViews()

            // Unlike the portrait view, this one is a fixed 462 dip wide rather than filling the
            // width.
            viewContainer.addView(landscapeView, ViewGroup.LayoutParams(requireActivity().dip(462), matchParent))
            landscapeLayout.bindLessonPush(respond)
            landscapeView?.setVisible()

            landscapeLayout.setOnDismiss { onUpdate() }
            portraitView?.setGone()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun isDialogShowing(): Boolean {
        return isShown
    }
}
