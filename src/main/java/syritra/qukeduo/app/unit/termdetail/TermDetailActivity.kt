/*
 * Hosts one term detail fragment. On start it copies the term id and cps value from the launching
 * intent into the fragment, wires a presenter to it and attaches it. The share button in the title
 * bar, activity results and purchase events are all passed on to that same fragment instance.
 */
package syritra.qukeduo.app.unit.termdetail

import android.content.Intent
import common.app.core.ext.getAppString
import app.learn.progress.RemindPrefs
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.unit.HadBuyEvent

class TermDetailActivity : BaseActivity() {
    /**
     * Lazy, so the event handler, result forwarding and setup all share one instance that is
     * created on first use.
     */
    private val fragment by lazy { TermDetailFragment() }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    private fun addFragment() {
        // When the cps extra is missing this falls back to 0, while termId stays null when its
        // extra is absent.
        fragment.cps = intent.getIntExtra("key_term_detail_cps", 0)
        fragment.termId = intent.getStringExtra("key_termDetail_termId")
        // The presenter is not kept here, because its init block calls setPresenter on the
        // fragment, so constructing it is enough to wire it.
        TermDetailPresenter(fragment)
        addFragmentToActivity(fragment)
    }

    init {
        eventHandler {
            when (it) {
                // After a purchase, hide the buy button and reload the term info
                is HadBuyEvent -> {
                    fragment.isPopAddressDialog = it.isPopAddressDialog
                    fragment.buyVisible = false
                    fragment.refreshTermInfo()
                    fragment.cpsPaySucceed(it.cpsOrderId.toString())
                    RemindPrefs.remind.refresh(this)
                }
            }
        }
    }

    override fun start() {
        super.start()
        addFragment()
        titleBar.run {
            titleText = getAppString(R.string.title_course_details)
            setRightBtnIconRes(R.drawable.ic_course_share)
            onRightClick = {
                fragment.showShareDialog()
            }
        }
    }
}
