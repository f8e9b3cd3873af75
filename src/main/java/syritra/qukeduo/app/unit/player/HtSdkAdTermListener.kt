/*
 * Handles a socket event that carries an ad term for the live lesson. The work is posted to the UI
 * thread. There the first argument is turned back into JSON text and parsed as a
 * LessonPushRespond. Its args fields become a new AdTerm stored on the player fragment. The
 * fragment then refreshes its ball visibility for the current orientation.
 */
package syritra.qukeduo.app.unit.player

import app.log.adapter.Logger
import io.socket.emitter.Emitter
import org.json.JSONObject
import syritra.qukeduo.app.unit.player.chat.ChatFragment
import app.util.GsonUtil

class HtSdkAdTermListener constructor(private val chatFragment: ChatFragment,
                                      private val fragment: PlayerFragment) : Emitter.Listener {
    override fun call(vararg args: Any?) {
        chatFragment.requireActivity().runOnUiThread {
            // Only a ClassCastException is caught here. A null first argument becomes the text
            // "null" through Kotlin's nullable toString.
            val json = try {
                (args.first() as JSONObject?).toString()
            } catch (e: ClassCastException) {
                e.printStackTrace()
                ""
            }
            Logger.logError(json)
            val lessonPushRespond = GsonUtil.fromJson(json, LessonPushRespond::class.java)
            lessonPushRespond.args.apply {
                fragment.adTerm = AdTerm(adStatus,
                        cps,
                        image,
                        learningPeriod,
                        lessonCount,
                        originalPrice,
                        price,
                        staffList,
                        termId,
                        title)
                fragment.refreshBallVisible(chatFragment.resources.configuration.orientation)
            }
        }
    }
}
