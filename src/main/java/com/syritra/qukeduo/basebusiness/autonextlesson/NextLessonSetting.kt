/*
 * Callbacks and values that NextLessonDialog and NextLessonHelper read for the finished lesson.
 */
package com.syritra.qukeduo.basebusiness.autonextlesson

import android.app.Dialog

interface NextLessonSetting {
    fun onResult(code:Int)

    fun onReplay(dialog:Dialog)

    val termId: String

    val lessonId: String

    val height: Int

    val startProgress: Float
}
