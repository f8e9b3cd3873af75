/*
 * Hosts the term introduction view and handles its join-group action. bindData fills the layout
 * and installs a click handler. That handler logs an analytics event, fetches group info for the
 * term, writes the result into the same TermInfoRespond and opens a dialog whose secondary action
 * copies the name. Each request observer is kept in compositeDisposable, which onDestroy clears.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.introduction

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.ViewGroup
import app.util.AnalyticsTracker
import app.core.lib.util.getAppString
import app.core.lib.util.showToast
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.unit.termdetail.TermDetailRepo
import syritra.qukeduo.app.unit.termdetail.TermInfoRespond
import syritra.qukeduo.app.unit.termdetail.WechatRespond
import syritra.qukeduo.app.view.dialog.AttendGroupDialog

class IntroductionFragment : BaseFragment() {

    val layout by lazy { IntroductionLayout() }

    val compositeDisposable = CompositeDisposable()

    /**
     * Every assignment is forwarded to the layout, even when the value does not change.
     */
    var groupVisible: Boolean = false
        set(value) {
            field = value
            layout.setGroupVisible(value)
        }

    private val attendGroupDialog by lazy { AttendGroupDialog() }

    init {
        generateView {
            context?.let {
                addView(
                    layout.createView(it), ViewGroup.LayoutParams(
                        matchParent, matchParent
                    )
                )
            }
        }
    }

    private fun showWechatDialog(respond: TermInfoRespond) {
        attendGroupDialog.apply {
            setWxNumber(respond.wechatName)
            setQrImagePath(respond.wechatImage)
            // Puts the name on the system clipboard as plain text, shows a toast and closes the
            // dialog. Nothing happens if the fragment has no context.
            setSecondaryAction {
                context?.let {
                    val clipboardManager = it.getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager
                    clipboardManager.primaryClip =
                        ClipData.newPlainText(null, respond.wechatName)
                    showToast(getAppString(R.string.txt_copy_success))
                    dismissDialog()
                }
            }
            // The dialog is lazy and reused, so the values set above overwrite those from any
            // earlier opening.
            showDialog(fragmentManager)
        }
    }

    fun bindData(data: TermInfoRespond) {
        layout.bindData(data)
        // Replaced on every bindData call, so the handler always uses the latest data.
        layout.onWXClick = {
            AnalyticsTracker.trackElementClick(
                "term_detail_page", "term_detail_page_join_class_group",
                mapOf("term_id" to data.termId)
            )
            TermDetailRepo.getWechatGroupInfo(data.termId).apply {
                MyObserver<WechatRespond>({
                    // Null fields become empty strings. Because data is mutated in place, later
                    // dialogs reuse these values.
                    data.wechatImage = it?.wechatImage ?: ""
                    data.wechatName = it?.wechatName ?: ""
                    showWechatDialog(data)
                }, { showToast(it.message) }).apply {
                    // Registered so that onDestroy can dispose a request that is still pending.
                    compositeDisposable.add(this)
                    subscribe(this)
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes the pending observers but leaves the composite usable.
        compositeDisposable.clear()
    }
}
