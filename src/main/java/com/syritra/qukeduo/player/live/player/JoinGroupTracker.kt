/*
 * Records a click event on the live room page for joining the class group. The live id is read
 * from the player fragment's lessons when the event fires, and it is null if the lessons or their
 * data are missing.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.buriedpoint.BuriedPoint

class JoinGroupTracker(private val creator: LessonInfoCreator) : () -> Unit {
    override fun invoke() {
        trackJoinGroup()
    }

    fun trackJoinGroup() {
        val liveId = creator.playerFragment.lessons?.data?.liveId
        BuriedPoint.trackClickElement(
            "live_room_page",
            "live_room_page_join_class_group",
            mutableMapOf<String, Any?>("live_id" to liveId)
        )
    }
}
