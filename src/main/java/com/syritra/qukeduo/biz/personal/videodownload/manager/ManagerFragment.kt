/*
 * Shows the download manager view and passes its lifecycle to a presenter given through
 * setPresenter. start() has the presenter subscribe, start and cancel downloads, then chooses
 * between the error view and the normal view. The presenter reports back through showVideoCount
 * and showTerm, which update the layout and the stored count, and onDestroy unsubscribes.
 */
package com.syritra.qukeduo.biz.personal.videodownload.manager

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.biz.personal.videodownload.downloading.DownloadingActivity
import com.syritra.qukeduo.downloader.entity.TermList
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity

class ManagerFragment : BaseFragment(), DownloadManagerContract.View {

    /**
     * Last non-null video count reported; stays 0 until showVideoCount receives a value.
     */
    private var loadState: Int = 0
    private val layout: ManagerLayout by lazy {
        ManagerLayout().apply {
            onDownloadingClick = {
                requireActivity().startActivity<DownloadingActivity>()
            }
        }
    }
    private var presenter: DownloadManagerContract.Presenter? = null

    init {
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun setPresenter(presenter: DownloadManagerContract.Presenter) {
        this.presenter = presenter
    }

    override fun start() {
        // Without a presenter, start() leaves the error view as it was.
        this.presenter?.apply {
            subscribe()
            startDownload()
            cancelDownload()

            // The error view appears only when the count is 0 and the completed section is hidden;
            // a count of 0 with that section visible hides it.
            if (loadState == 0 && !layout.isCompletedVisible()) {
                showGlobalErrorView()
            } else {
                hideGlobalErrorView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun showVideoCount(videoCount: Int?) {
        // A null count is ignored, keeping the previous loadState and the layout as they were.
        videoCount?.run {
            loadState = videoCount
            layout.setRemainCount(this)
        }
    }

    override fun showTerm(termGroups: TermList) {
        layout.setTerms(termGroups?.terms)
    }
}
