/*
 * Reads the downloading lessons from VideoDownloader's queries and hands them to the view, wrapped
 * in a LessonList, while still in the call. This presenter never calls the failure callback.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import syritra.qukeduo.app.download.video.entity.Lesson
import app.download.manager.VideoDownloader
import app.download.model2.LessonList

class DownloadingPresenter(var view: DownloadingContract.View?) : DownloadingContract.Presenter {

  init {
    // Registers itself with the view when it is built, so the view holds its presenter from then
    // on.
    view?.setPresenter(this)
  }

  override fun subscribe() {
  }

  override fun getDownloadingVideoList() {
    val downloadingList: MutableList<Lesson> = VideoDownloader.queries.getDownloadingLessons()
    view?.getDownloadingVideoListSucceed(LessonList().apply {
      lessons = downloadingList
    })
  }

  override fun unsubscribe() {
    view = null
  }
}
