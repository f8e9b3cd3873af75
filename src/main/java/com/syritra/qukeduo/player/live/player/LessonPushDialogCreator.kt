/*
 * A singleton function value. Invoking it or calling create returns a new LessonPushDialog on each
 * call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.lessonpush.LessonPushDialog

object LessonPushDialogCreator : () -> LessonPushDialog {
    override fun invoke(): LessonPushDialog {
        return create()
    }

    fun create(): LessonPushDialog {
        return LessonPushDialog()
    }
}
