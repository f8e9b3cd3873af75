/*
 * Hosts the lesson info layout in a fragment. The view is built once a context exists and filled
 * from termInfo, while bindTermInfo separately wires the join-group action.
 */
package com.syritra.qukeduo.player.live.lessoninfo

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import org.jetbrains.anko.matchParent

/**
 * 包含基本信息
 */
class LessonInfoFragment : BaseFragment() {

    var termInfo: TermInfoRespond? = null
    var onReady: () -> Unit = {}

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    val layout by lazy { LessonInfoLayout() }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    fun bindTermInfo(data: TermInfoRespond) {
        // Calls onReady before starting the group join, so the caller is notified first;
        // activity!! throws if the fragment is detached.
        layout.setAttendGroupAction { onReady(); WxGroupJoiner.joinGroup(activity!!, data.termId, data.isFollow) }
    }

    init {
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(org.jetbrains.anko.matchParent, org.jetbrains.anko.matchParent))
            }
            // termInfo must be assigned before this builder runs, or the layout is left unfilled.
            termInfo?.let { layout.bindTermInfo(it) }
        }
    }
}
