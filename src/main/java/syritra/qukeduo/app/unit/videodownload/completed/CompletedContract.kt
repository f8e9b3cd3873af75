/*
 * Links the completed-videos view and presenter: the presenter loads lessons for a course id and
 * answers through one of the two view callbacks.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import syritra.qukeduo.app.client.entity.ErrorEntity
import app.base.Lifecycle2
import app.base.PresenterView
import app.download.model2.LessonList

interface CompletedContract {

    interface View : PresenterView<Presenter> {
        fun getCompletedVideoListSucceed(lessonList: LessonList?)
        fun getCompletedVideoListFailed(errorEntity: ErrorEntity)
    }

    interface Presenter : Lifecycle2 {
        /**
         * A null course id is passed on unchanged.
         */
        fun getCompletedVideoList(courseId: String?)
    }
}
