/*
 * Lists the lessons still downloading: start subscribes the presenter and requests the list, and
 * the result goes to the layout. The title bar's right button toggles selection mode, and
 * onDestroyView detaches the presenter and then the layout's context.
 */
package syritra.qukeduo.app.unit.videodownload.downloading

import android.view.ViewGroup
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import app.download.model2.LessonList
import app.kit.core.util.showToast
import app.kit.core.util.str
import org.jetbrains.anko.matchParent

class DownloadingFragment : BaseFragment(), DownloadingContract.View {

  private var presenter: DownloadingContract.Presenter? = null

  private val layout: DownloadingLayout by lazy { DownloadingLayout() }

  /**
   * Starts false, so the first click switches the button to "done" and turns selection on.
   */
  var isSelector = false

  init {
    generateView {
      // With a null context nothing is added.
      context?.let { ctx ->
        addView(layout.createView(ctx), ViewGroup.LayoutParams(matchParent, matchParent))
      }
    }
  }

  override fun setPresenter(presenter: DownloadingContract.Presenter) {
    this.presenter = presenter
  }

  override fun getDownloadingVideoListSucceed(lessonList: LessonList?) {
    layout.getDownloadingVideoList(lessonList?.lessons)
  }

  override fun getDownloadingVideoListFailed(error: ErrorEntity) {
    showToast(error.message)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // unsubscribe nulls the presenter's view, so later list calls no longer reach this fragment.
    presenter?.unsubscribe()
    layout.releaseContext()
  }

  override fun start() {
    presenter?.run {
      subscribe()
      getDownloadingVideoList()
    }

    (activity as? DownloadingActivity)?.let {
      it.titleBar.run {
        // Each click flips isSelector and passes the new value to both the button text and the
        // layout, keeping the two in step.
        setOnRightClick {
          isSelector = !isSelector
          // "done" while selecting, "manager" otherwise
          setRightBtnText(if (isSelector) str(2131689939) else str(2131689940))
          layout.setSelectMode(isSelector)
        }
      }
    }
  }

  fun syncCurrentSize() {
    layout.syncCurrentSize()
  }
}
