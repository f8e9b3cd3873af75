/*
 * Builds a LessonInfoFragment and sets its onReady callback to a JoinGroupTracker. The tracker
 * holds this creator, so it reads the live id from playerFragment when it runs, not when the
 * fragment is built.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.lessoninfo.LessonInfoFragment

class LessonInfoCreator(val playerFragment: PlayerFragment) : () -> LessonInfoFragment {
    override fun invoke(): LessonInfoFragment {
        return createLessonInfoFragment()
    }

    fun createLessonInfoFragment(): LessonInfoFragment {
        val fragment = LessonInfoFragment()
        fragment.onReady = JoinGroupTracker(this)
        return fragment
    }
}
