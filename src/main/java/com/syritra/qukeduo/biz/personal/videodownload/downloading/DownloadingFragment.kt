/*
 * Shows in-progress downloads through a DownloadingPage layout. The presenter is injected through
 * setPresenter, and on start it subscribes and loads items, which come back through updateItem.
 * The activity's title-bar right button toggles edit mode, flipping its label and the layout's
 * select mode. Destroying the view unsubscribes the presenter and clears the layout's context.
 */
package com.syritra.qukeduo.biz.personal.videodownload.downloading

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.DownloadList
import org.jetbrains.anko.matchParent

class DownloadingFragment : BaseFragment(), DownloadingContract.DownloadingView {
    private var editMode: Boolean = false
    private val layout by lazy { DownloadingPage() }
    private var presenter: DownloadingContract.DownloadingPresenter? = null

    init {
        generateView {
            // The page is added only if a context exists when the view is generated.
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    override fun setPresenter(presenter: DownloadingContract.DownloadingPresenter) {
        this.presenter = presenter
    }

    override fun start() {
        // Subscribes before loading, so any setup in subscribe happens first.
        presenter?.let {
            it.subscribe()
            it.loadItems()
        }
        (activity as? DownloadingActivity)?.let {
            with(it.titleBar) {
                // Each click flips editMode: false becomes true with the "done" label, and true
                // becomes false with the "edit" label.
                onRightClick = {
                    editMode = !editMode
                    rightBtnText = if (editMode) {
                        str(R.string.syritra_qukeduo_video_download_button_done)
                    } else {
                        str(R.string.syritra_qukeduo_video_download_button_edit)
                    }
                    layout.setSelectMode(editMode)
                }
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.unsubscribe()
        // Clears the context held by the layout once its view is destroyed.
        layout.clearContext()
    }

    override fun updateItem(downloadList: DownloadList?) {
        // A null list passes null downloads on to the layout.
        layout.setDownloadBeans(downloadList?.downloads)
    }

    fun refreshList() {
        // Called by the activity on back, this only saves progress and does not reload the list.
        layout.saveProgress()
    }
}
