/*
 * Creates a new LessonInfoFragment on each call, either through create() or when invoked as a
 * function.
 */
package com.syritra.qukeduo.player.playback.playback

import com.syritra.qukeduo.player.playback.lessoninfo.LessonInfoFragment

internal object LessonInfoFactory : () -> LessonInfoFragment {

    override fun invoke(): LessonInfoFragment {
        return create()
    }

    fun create() = LessonInfoFragment()
}
