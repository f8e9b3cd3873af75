/*
 * Shows lesson information in a full-size LessonInfoView and handles its attend-group click. The
 * view is built inside generateView's block, which also binds termInfo if it was set beforehand.
 * bindTermInfo only installs the click handler, which calls onJoinListener and then
 * WxGroupJoiner.joinGroup.
 */
package com.syritra.qukeduo.player.playback.lessoninfo

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.matchParent

class LessonInfoFragment : BaseFragment() {

    private val disposables = CompositeDisposable()
    val layout by lazy { LessonInfoView() }

    var termInfo: TermInfoRespond? = null

    // @formatter:off
    var onJoinListener: () -> Unit  = {}  ; private set
    // @formatter:on

    init {
        generateView {
            context?.let {
                addView(layout.createView(it),
                        ViewGroup.LayoutParams(matchParent, matchParent))
            }
            // termInfo is read only when this block runs, so a later assignment is not shown.
            termInfo?.let { layout.bindTermInfo(it) }
        }
    }

    /**
     * A click needs an attached activity, because activity!! throws when it is null.
     */
    fun bindTermInfo(data: TermInfoRespond) {
        layout.attendGroupClick = {
            onJoinListener.invoke()
            WxGroupJoiner.joinGroup(activity!!, data.termId, data.isFollow)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After dispose, anything added to this container is disposed at once.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
