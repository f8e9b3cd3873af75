/*
 * Event2 carrying a lesson id with current and maximum progress values.
 */
package syritra.qukeduo.app.unit

import app.base.Event2

class UpdateLearnProgressEvent(
        var lessonId: String,
        var learnProgress: Int,
        var maxLearnProgress: Int
) : Event2()
