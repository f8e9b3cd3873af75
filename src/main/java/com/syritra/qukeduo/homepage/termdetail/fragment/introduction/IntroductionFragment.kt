/*
 * Hosts an IntroductionView and forwards term data and a visibility flag to it. The init block
 * gives generateView a block that adds the view at full size. bindTermInfo fills the view and
 * wires its join-group click. That click records a click event tagged with the term id, then calls
 * WxGroupJoiner with the term id and follow flag.
 */
package com.syritra.qukeduo.homepage.termdetail.fragment.introduction

import android.view.ViewGroup

import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint

import org.jetbrains.anko.matchParent

class IntroductionFragment : BaseFragment() {

    val layout by lazy { IntroductionView() }
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private var visible = false

    init {
        generateView {
			context?.let { ctx ->
				addView(
					layout.createView(ctx),
					ViewGroup.LayoutParams(
						matchParent,
						matchParent
					)
				)
			}
        }
    }

    /**
     * Stores the flag and passes it on to the layout's updateFollowState.
     */
    fun setUserVisible(visible: Boolean) {
        this.visible = visible
        layout.updateFollowState(visible)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    fun bindTermInfo(data: TermInfoRespond) {
        layout.run {
            bindTermInfo(data)
            // The handler captures this call's data, so a later bindTermInfo replaces it with the
            // newer term. Because it uses activity!!, a click must arrive while the fragment is
            // attached.
            onAttendGroupClick = {
                BuriedPoint.trackClickElement(
                    "term_detail_page",
                    "term_detail_page_join_class_group",
                    mutableMapOf("term_id" to data.termId)
                )
                WxGroupJoiner.joinGroup(activity!!, data.termId, data.isFollow)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
