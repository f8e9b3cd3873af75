/*
 * Handles a lesson pop-up push. On the UI thread it parses PopLessonPushRespond and stores its
 * args on the PlayerFragment. Unless isBuyPayment is true, it shows or refreshes the fragment's
 * lessonPushDialog for windowShowType 1 and then hands the args to showAd. The dialog's click
 * callback navigates to the term from the latest stored args, records a click event and hides the
 * dialog.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.live.broadcast.live.bean.PopLessonPushRespond
import com.syritra.qukeduo.live.broadcast.live.listener.IEmitterListener
import com.syritra.qukeduo.live.broadcast.live.utils.JsonUtils
import com.syritra.qukeduo.player.live.chat.ChatFragment

class LessonPushListener(
    private val chatFragment: ChatFragment,
    private val fragment: PlayerFragment
) : IEmitterListener {

    override fun call(json: String) = chatFragment.requireActivity().runOnUiThread {
        val popLessonPushRespond = JsonUtils.toBean(json, PopLessonPushRespond::class.java)
        // The args are stored first, so every arg read below, including the later click
        // callback, sees this message.
        fragment.arg = popLessonPushRespond.args
        // The !! throws if isBuyPayment is null.
        if (!fragment.isBuyPayment!!) {
            // The dialog only appears for windowShowType 1. showAd still runs for any type that
            // isn't blocked.
            if (fragment.arg?.windowShowType == 1) {
                fragment.lessonPushDialog.apply {
                    this.pushRespond = popLessonPushRespond
                    // The countdown comes from this push's remainTime. It is null when args or
                    // remainTime is missing.
                    this.countdown = this.pushRespond?.args?.remainTime
                    // Reads fragment.arg when clicked, not when the dialog opens, so a newer push
                    // changes the target.
                    onShowCallback = {
                        val lessonPushArg = fragment.arg
                        activity?.run {
                            // Navigation runs only when an activity is present, but the click
                            // event below is tracked and the dialog hidden either way.
                            TermDetailRouter.navigateToTerm(
                                this@run,
                                lessonPushArg?.termId,
                                lessonPushArg?.jumpType,
                                lessonPushArg?.jumpUrl,
                                lessonPushArg?.cps
                            )
                        }
                        val eventParams = mutableMapOf<String, Any?>(
                            "live_id" to fragment.lessons?.data?.liveId,
                            "term_id" to fragment.lessons?.data?.termId,
                            "target_term_id" to fragment.arg?.termId
                        )
                        BuriedPoint.trackClickElement(
                            "live_room_page",
                            "live_room_page_popup_button",
                            eventParams
                        )
                        hideDialog()
                    }
                    // A dialog that is already visible is only laid out again for the current
                    // orientation, so the same instance stays on screen instead of being shown a
                    // second time.
                    if (fragment.lessonPushDialog.isDialogShowing()) {
                        chatFragment.context?.run {
                            fragment.lessonPushDialog.updateLayout(
                                this,
                                chatFragment.resources.configuration.orientation
                            )
                        }
                    } else {
                        // Otherwise it is shown through the chat fragment's fragmentManager, which
                        // is null when that fragment is not attached.
                        fragment.lessonPushDialog.showDialogAllowingStateLoss(chatFragment.fragmentManager)
                    }
                }
            }
            // showAd gets the args just stored for every windowShowType, including when no dialog
            // is shown.
            fragment.showAd(fragment.arg)
        }
    }
}
