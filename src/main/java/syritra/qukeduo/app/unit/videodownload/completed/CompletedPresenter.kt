/*
 * Reads completed lessons from VideoDownloader during the call and wraps them in a LessonList for
 * the view; it never reports failure.
 */
package syritra.qukeduo.app.unit.videodownload.completed

import app.download.manager.VideoDownloader
import app.download.model2.LessonList

class CompletedPresenter(private var view: CompletedContract.View?) : CompletedContract.Presenter {

    init {
        view?.setPresenter(this)
    }


    override fun getCompletedVideoList(courseId: String?) {
        VideoDownloader.getCompletedLessons(courseId).run {
            view?.getCompletedVideoListSucceed(LessonList().also { it.lessons = this })
        }
    }

    override fun subscribe() {
    }

    override fun unsubscribe() {
        // Once the view is null, later loads still run but reach no one.
        view = null
    }
}
