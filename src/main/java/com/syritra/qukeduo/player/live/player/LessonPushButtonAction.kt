/*
 * Handles the button on the lesson-push dialog: it opens the pushed term's detail page from the
 * dialog's activity, reports a click event, and then hides the dialog. Term id, jump data and cps
 * come from getArg on the emitting activity, which LessonPushRunnable filled with setArg before it
 * attached this action.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.player.live.view.lessonpush.LessonPushDialog

/**
 * 跳转课程详情
 */
internal class LessonPushButtonAction(private val dialog: LessonPushDialog,
                                      private val runnable: LessonPushRunnable,
                                      private val lessonPush: PopLessonPushRespond) : () -> Unit {
    override fun invoke() {
        // If the dialog has no activity, navigation is skipped, but the tracking and hiding below
        // still run.
        dialog.activity?.let {
            TermDetailRouter.navigateToTerm(
                it, getArg(runnable.emitter.activity)?.termId,
                jumpType = getArg(runnable.emitter.activity)?.jumpType,
                jumpUrl = getArg(runnable.emitter.activity)?.jumpUrl,
                cps = getArg(runnable.emitter.activity)?.cps
            )
        }
        BuriedPoint.trackClickElement(
            "live_room_page",
            "live_room_page_popup_button",
            mutableMapOf<String, Any?>(
                "live_id" to runnable.emitter.activity.lessons?.data?.liveId,
                "term_id" to runnable.emitter.activity.lessons?.data?.termId,
                "target_term_id" to getArg(runnable.emitter.activity)?.termId
            )
        )

        dialog.hideDialog()
    }
}
