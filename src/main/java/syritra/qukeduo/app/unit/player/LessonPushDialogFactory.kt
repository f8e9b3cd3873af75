/*
 * Supplies a new LessonPushDialog on each call, for code that takes a factory lambda.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.view.dialog.lessonpush.LessonPushDialog

object LessonPushDialogFactory : () -> LessonPushDialog {
    override fun invoke(): LessonPushDialog = LessonPushDialog()
}
