/*
 * Shows the downloaded videos of one term and lets the activity's title bar toggle a selection
 * mode. start subscribes the presenter and requests the term's videos. onResume requests them
 * again, and the presenter answers through showVideos, which fills the page. The presenter is
 * unsubscribed in onDestroy.
 */
package com.syritra.qukeduo.biz.personal.videodownload.completed

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.downloader.entity.Term
import org.jetbrains.anko.matchParent

class CompletedFragment : BaseFragment(), CompletedContract.CompletedVideoListView {
    private var presenter: CompletedContract.CompletedVideoPresenter? = null
    var term: Term? = null
    private var inEditMode: Boolean = false
    /**
     * Created lazily, on the first call that needs the page.
     */
    private val layout by lazy { CompletedVideoPage() }

    init {
        // The page is added only when a context is available.
        generateView {
            context?.run { addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent)) }
        }
    }

    override fun setPresenter(presenter: CompletedContract.CompletedVideoPresenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.run {
            subscribe()
            // Nothing is requested when term is null. The page's term is set after the request is
            // issued.
            term?.also {
                onVideoAction(it.courseId, it.termId)
                layout.term = it
            }
        }

        // Each tap flips edit mode. For example, false becomes true, the button reads "done" and
        // the page enters select mode; a second tap restores the edit label and leaves select
        // mode.
        if (activity is CompletedActivity) {
            (activity as CompletedActivity).titleBar.apply {
                onRightClick = {
                    inEditMode = !inEditMode
                    rightBtnText = if (inEditMode)
                        str(R.string.syritra_qukeduo_video_download_button_done)
                    else str(R.string.syritra_qukeduo_video_download_button_edit)
                    layout.setSelectMode(inEditMode)
                }
            }
        }
    }

    /**
     * Reloads on every resume, so the list reflects downloads changed while the screen was away.
     */
    override fun onResume() {
        super.onResume()
        presenter?.run {
            term?.also {
                onVideoAction(it.courseId, it.termId)
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    /**
     * The list is passed to the page unchanged.
     */
    override fun showVideos(videos: List<Any>) {
        layout.initData(videos)
    }
}
