/*
 * Pairs a presenter that makes two separate requests, one for the downloading video count and one
 * for completed terms, with a view that has its own success and failure callback for each.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import syritra.qukeduo.app.client.entity.ErrorEntity
import app.base.Lifecycle2
import app.base.PresenterView
import app.download.model2.TermList

interface ManagerContract {
  interface Presenter : Lifecycle2 {

    fun getDownloadingVideoCount()

    fun getCompletedTermList()
  }

  interface View : PresenterView<Presenter> {

    fun getDownloadingVideoCountSucceed(count: Int?)

    fun getDownloadingVideoCountFailed(error: ErrorEntity)

    fun getCompletedTermListSucceed(termList: TermList?)

    fun getCompletedTermListFailed(error: ErrorEntity)
  }
}
