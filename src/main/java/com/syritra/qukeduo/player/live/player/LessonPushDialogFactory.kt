/*
 * Supplies a new LessonPushDialog on every call.
 */
package com.syritra.qukeduo.player.live.player

import com.syritra.qukeduo.player.live.view.lessonpush.LessonPushDialog

internal val LESSON_PUSH_DIALOG_FACTORY = { LessonPushDialog() }
