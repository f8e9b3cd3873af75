/*
 * Shows the downloading count and the completed terms. start asks the presenter for both, and a
 * click on the layout's downloading entry opens DownloadingActivity. The presenter is detached in
 * onDestroy, not in onDestroyView.
 */
package syritra.qukeduo.app.unit.videodownload.manager

import android.view.ViewGroup
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.videodownload.downloading.DownloadingActivity
import app.download.model2.TermList
import app.kit.core.util.showToast
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity

class ManagerFragment : BaseFragment(), ManagerContract.View {

  private var presenter: ManagerContract.Presenter? = null

  /**
   * Holds the last downloading count received. A null count leaves both this value and the layout
   * unchanged.
   */
  private var amount = 0

  private val layout: ManagerLayout by lazy {
    ManagerLayout().apply {
      setOnDownloadingClick {
        activity?.startActivity<DownloadingActivity>()
      }
    }
  }

  init {
    generateView {
      context?.let { ctx ->
        addView(layout.createView(ctx), ViewGroup.LayoutParams(matchParent, matchParent))
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter?.unsubscribe()
  }

  override fun setPresenter(presenter: ManagerContract.Presenter) {
    this.presenter = presenter
  }

  override fun getDownloadingVideoCountSucceed(count: Int?) {
    count?.let {
      layout.setDownloadingCount(it)
      amount = it
    }
  }

  override fun getDownloadingVideoCountFailed(error: ErrorEntity) {
    showToast(error.message)
  }

  override fun getCompletedTermListSucceed(termList: TermList?) {
    layout.getCompletedPreviewList(termList?.terms)
  }

  override fun getCompletedTermListFailed(error: ErrorEntity) {
    showToast(error.message)
  }

  override fun start() {
    presenter?.run {
      subscribe()
      getDownloadingVideoCount()
      getCompletedTermList()

      // Runs right after both requests. The global error view shows only when the last known count
      // is 0 and the layout's list is not visible. For example, a count of 2 or a visible list
      // hides it.
      if (amount == 0 && layout.listVisible.not()) {
        showGlobalErrorView()
      } else {
        hideGlobalErrorView()
      }
    }
  }
}
