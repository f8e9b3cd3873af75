/*
 * Pairs a presenter, which fetches the downloading list, with a view that receives either a
 * LessonList, possibly null, or an ErrorEntity.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import syritra.qukeduo.app.client.entity.ErrorEntity
import app.base.Lifecycle2
import app.base.PresenterView
import app.download.model2.LessonList

interface DownloadingContract {

  interface Presenter : Lifecycle2 {

    fun getDownloadingVideoList()
  }

  interface View : PresenterView<Presenter> {

    fun getDownloadingVideoListSucceed(lessonList: LessonList?)

    fun getDownloadingVideoListFailed(error: ErrorEntity)

  }
}
