/*
 * Shows or refreshes the lesson recommendation dialog when a lesson push arrives over the socket.
 * On the UI thread the payload is parsed as LessonPushRespond and handed to the fragment's shared
 * lessonPushDialog. The dialog's update action is bound to this push. If the dialog is already
 * showing, only its layout is redone for the current orientation; otherwise it is added through
 * the chat fragment's fragment manager.
 */
package syritra.qukeduo.app.unit.player

import app.util.AnalyticsTracker
import app.util.GsonUtil
import io.socket.emitter.Emitter
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject
import syritra.qukeduo.app.unit.player.chat.ChatFragment
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity

class HtSdkLessonPushListener constructor(private val chatFragment: ChatFragment,
                                          private val fragment: PlayerFragment) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        chatFragment.requireActivity().runOnUiThread {
            val json = try {
                (args.first() as JSONObject?).toString()
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            val lessonPushRespond = GsonUtil.fromJson(json, LessonPushRespond::class.java)
            fragment.lessonPushDialog.apply {
                setRespond(lessonPushRespond)
                // The action is rebound on every push, so the update click opens the term and cps
                // from the latest push, not an earlier one.
                setOnUpdate {
                    val params = arrayOf("key_termDetail_termId" to lessonPushRespond.args.termId,
                            "key_term_detail_cps" to lessonPushRespond.args.cps)
                    // If activity is null the start is skipped, but the dialog is still dismissed
                    // and the click is still tracked.
                    activity?.let {
                        AnkoInternals.internalStartActivity(it, TermDetailActivity::class.java, params)
                    }
                    dismissDialog()
                    AnalyticsTracker.trackElementClick("live_room_page", "live_room_page_lesson_recommend",
                            mapOf("live_id" to (fragment.lessons?.data?.liveId)))
                }
            }
            // If the dialog is showing but the context is null, nothing is updated.
            if (fragment.lessonPushDialog.isDialogShowing())
                chatFragment.context?.let {
                    fragment.lessonPushDialog.updateLayout(it, chatFragment.resources.configuration.orientation)
                }
            else
                fragment.lessonPushDialog.addDialog(chatFragment.fragmentManager)
        }
    }
}
