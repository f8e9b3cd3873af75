/*
 * Builds the lesson info fragment with its join-group button wired to click tracking, tagged with
 * the current live id.
 */
package syritra.qukeduo.app.unit.player

import app.util.AnalyticsTracker
import syritra.qukeduo.app.unit.player.lessoninfo.LessonInfoFragment

class LessonInfoFragmentFactory(private val playerFragment: PlayerFragment) :
    () -> LessonInfoFragment {
    override fun invoke(): LessonInfoFragment {
        return LessonInfoFragment().apply {
            setOnJoinGroupClick {
                AnalyticsTracker.instance.trackElementClick(
                    "live_room_page",
                    "live_room_page_join_class_group",
                    mapOf("live_id" to playerFragment.lessons?.data?.liveId)
                )
            }
        }
    }
}
