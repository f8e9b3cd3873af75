/*
 * Hosts the term detail screen: it builds one TermDetailFragment, pairs it with a new presenter,
 * adds it and sets the title bar so its share button calls the fragment. Results from other
 * screens and ResultEvent events are passed on to the same fragment.
 */
package com.syritra.qukeduo.homepage.termdetail

import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.syritra.qukeduo.basebusiness.customview.calendar.CalendarRemindManager
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.network.base.ResultEvent

/**
 * 课程详情
 */
@Route(path = "/homepage/pager/termdetail")
class TermDetailActivity : BaseActivity() {

    /**
     * The handler reads fragment, whose lazy delegate is set up only after this init block, so it
     * works only if it is called once construction has finished.
     */
    init {
        eventHandler {
            when (it) {
                is ResultEvent -> {
                    // The event's success flag becomes the follow state, and the buy button is
                    // hidden before the fragment refreshes and starts the order with the event
                    // message.
                    fragment.followFlag = it.success
                    fragment.buyVisible = false
                    fragment.requestRefresh()
                    fragment.startOrder(it.message.toString())
                    CalendarRemindManager.requestCalendarPermission(this)
                }
            }
        }
    }

    /**
     * Created on first use, so setupFragment, onActivityResult and the event handler all share one
     * instance.
     */
    private val fragment by lazy { TermDetailFragment() }

    override fun start() {
        super.start()
        setupFragment()
        titleBar.run {
            titleText = str(R.string.syritra_qukeduo_term_detail_title_title)
            rightBtnIconRes = R.drawable.icon_share_black
            onRightClick = { fragment.share() }
        }
    }

    private fun setupFragment() {
        // An absent cps extra falls back to 0.
        fragment.productId = intent.getIntExtra("key_term_detail_cps", 0)
        fragment.termId = intent.getStringExtra("key_termDetail_termId")
        // The presenter is not kept here; its constructor hands itself to the fragment through
        // setPresenter, so this must run before the fragment is added.
        TermDetailPresenter(fragment)
        addFragmentToActivity(fragment)
    }
    /**
     * Every result is forwarded to the fragment, which does its own handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
    }

}
