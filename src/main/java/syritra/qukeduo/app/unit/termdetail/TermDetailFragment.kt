/*
 * Drives a course term's detail screen: it builds a TermDetailLayout whose view pager holds three
 * child fragments (introduction, lesson list, comments) and implements TermDetailContract.View, so
 * the presenter reports results back through the overridden callbacks. start() asks the presenter
 * to subscribe and load both the lesson list and the term info. getTermInfoSucceed caches the term
 * and pushes it into the layout and each child fragment, wiring the lesson list's apply, buy and
 * installment clicks. Pay clicks either subscribe to a free term or open StarPayH5Activity with
 * the cps value. setPresenter must run before start(), because every presenter call is null-safe
 * and is skipped while no presenter is set.
 */
package syritra.qukeduo.app.unit.termdetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.config.ApiUrls
import app.config.AuthEvent
import app.learn.progress.RemindPrefs
import app.logging.LogReporter
import app.share.ShareChannel
import app.ui.util.getAppString
import app.ui.util.showToast
import app.util.AnalyticsTracker
import app.util.GsonUtil
import com.flyco.tablayout.listener.OnTabSelectListener
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.SubscribeFreeTermSucEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.login.LoginActivity
import syritra.qukeduo.app.unit.main.TabAdapter
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.termdetail.fragment.comment.CommentFragment
import syritra.qukeduo.app.unit.termdetail.fragment.introduction.IntroductionFragment
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListFragment
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonListRespond
import syritra.qukeduo.app.unit.termdetail.fragment.lessonlist.LessonType
import syritra.qukeduo.app.unit.webview.WebViewActivity
import syritra.qukeduo.app.view.card.TermCard
import syritra.qukeduo.app.view.dialog.AttendGroupDialog
import syritra.qukeduo.app.view.dialog.CenterCommonDialog
import syritra.qukeduo.app.view.dialog.InstallmentDialog
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog
import syritra.qukeduo.app.view.dialog.share.ShareDialog
import kotlin.properties.Delegates

class TermDetailFragment : BaseFragment(), TermDetailContract.View {
    /**
     * Read only when a term-info result follows refreshTermInfo: true pops the address dialog,
     * while null or false pops the subscribe dialog instead.
     */
    var isPopAddressDialog: Boolean? = null
    private var presenter: TermDetailContract.Presenter? = null
    /**
     * Only values above zero enable the access-log posts, the CPS visit log and cpsPaySucceed
     * reporting; it is also passed through to the pay page.
     */
    var cps = 0
    /**
     * Null until the first getTermInfoSucceed, and overwritten by every later result, including a
     * null one.
     */
    private var termInfo: TermInfoRespond? = null

    /**
     * Presenter calls send an empty string in place of null.
     */
    var termId: String? = ""

    private val loginSelectionDialog by lazy { LoginSelectionDialog() }
    private val shareDialog by lazy { ShareDialog() }
    private val installmentDialog by lazy { InstallmentDialog() }

    /**
     * The pay click gets a nullable flag: true subscribes to the free term, false opens the pay
     * page, and null does neither, though the click is still tracked below.
     */
    internal val layout by lazy {
        TermDetailLayout(this).apply {
            setOnPayClick {
                when {
                    it == true -> termId?.let { it1 -> presenter?.subscribeFreeTerm(it1) }
                    it == false -> termInfo?.let { term ->
                        if (cps > 0) LogReporter.getInstance().postAccessLog(
                            cps,
                            hashMapOf("action" to "click", "name" to "buy_button"),
                            "action_log"
                        )
                        // Uses the cached term's own termId rather than the fragment's termId
                        // field; nothing opens while termInfo is null.
                        activity?.let { activity -> StarPayH5Activity.open(activity, term.termId, cps) }
                    }
                }
                AnalyticsTracker.instance.trackElementClick(
                    "term_detail_page",
                    "term_detail_page_subscribe",
                    mutableMapOf("term_id" to termId)
                )
            }

            setOnCoverClick {
                AnalyticsTracker.instance.trackElementClick(
                    "term_detail_page",
                    "term_detail_page_lesson_cover",
                    mutableMapOf("term_id" to termId)
                )
            }
        }
    }

    /**
     * Every assignment is forwarded to the layout, which creates the lazy layout if it does not
     * exist yet.
     */
    var buyVisible by Delegates.observable(false) { _, _, newValue ->
        layout.buyVisible = newValue
    }

    /**
     * The order must match fragmentList: index 0 is the introduction, 1 the lessons and 2 the
     * evaluation. The tab adapter and the tab strip both use this list.
     */
    val titles by lazy {
        arrayListOf(
            getAppString(R.string.app_term_introduction),
            getAppString(R.string.app_term_lesson),
            getAppString(R.string.app_term_evaluation)
        )
    }

    private val introductionFragment by lazy { IntroductionFragment() }
    val lessonListFragment by lazy { LessonListFragment() }
    private val evaluationFragment by lazy { CommentFragment() }

    val fragmentList by lazy {
        arrayListOf<BaseFragment>(
            introductionFragment,
            lessonListFragment,
            evaluationFragment
        )
    }

    /**
     * Set by refreshTermInfo and cleared in getTermInfoSucceed, so the post-purchase dialog
     * appears once for each refresh.
     */
    var isBuySucceed = false

    init {
        generateView {
            // When there is no context, nothing is added and the pager and tabs are never set up.
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
                // Must run after createView, because initLayout reads the view pager and tab
                // layout that createView builds.
                initLayout()
            }
        }
    }

    private fun initLayout() {
        //设置Fragment
        childFragmentManager.let {
            // The adapter is set before the tab strip is bound below, so the strip attaches to a
            // pager that already has pages.
            layout.viewPager.adapter = TabAdapter(
                it,
                fragmentList,
                titles
            )
        }
        //调用顶部栏的属性和方法
        layout.tabLayout.setViewPager(layout.viewPager, titles.toTypedArray())

        layout.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Maps a tab index to an analytics element name, e.g. position 1 gives the
                // lesson-list name; unknown positions fall back to the introduction name.
                val element = when (position) {
                    0 -> "term_detail_page_tab_lesson_introduce"
                    1 -> "term_detail_page_tab_lesson_list"
                    2 -> "term_detail_page_tab_lesson_evaluate"
                    else -> "term_detail_page_tab_lesson_introduce"
                }
                AnalyticsTracker.instance.trackElementClick(
                    "term_detail_page",
                    element,
                    mutableMapOf("term_id" to termId)
                )
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * Confirming opens the order web page and dismisses the dialog, while cancelling reloads the
     * lesson list; confirm does not reload the list.
     */
    private fun popAddressDialog() {
        CenterCommonDialog().let {
            it.setTitle(title = it.getAppString(R.string.txt_tip))
            it.setContentText(content = it.getAppString(R.string.txt_fill_address_to_send_gift_tip))
            it.setCancelText(cancel = it.getAppString(R.string.txt_wait_moment))
            it.setConfirmText(confirm = it.getAppString(R.string.txt_fill_address_right_now))
            it.setConfirmAction {
                it.activity?.let { activity ->
                    activity.startActivity<WebViewActivity>(
                        "key_web_url" to ApiUrls.orderUrl,
                        "key_web_title" to it.getAppString(R.string.app_sending_information)
                    )
                }
                it.dismissAllowingStateLoss()
            }
            it.setCancelAction {
                presenter?.getLessonList(termId ?: "")
            }
            it.addDialog(fragmentManager)
        }
    }

    /**
     * Only asks the presenter for the WeChat image for this term; nothing is shown here directly.
     */
    private fun popSubscribeDialog(data: TermInfoRespond) {
        presenter?.getWeChatImg(data)
    }

    fun cpsPaySucceed(orderId: String) {
        // With cps at 0 or below, the payment is not reported.
        if (cps > 0) {
            presenter?.cpsPaySucceed(cps, orderId)
        }
    }

    override fun getInstallmentInfoFailed(error: ErrorEntity) {
        showToast(this, error.message)
    }

    /**
     * A null result is ignored. The installment dialog is one lazy instance, so each call
     * overwrites its price and count before it is shown again.
     */
    override fun getInstallmentInfoSucceed(info: InstallmentRespond?) {
        info?.let {
            installmentDialog.let {
                it.price = info.price
                it.count = info.count
                it.setOnBuyClick {
                    it.activity?.let { activity ->
                        val timeDetail = mapOf("installment" to GsonUtil.instance.toJson(info))
                        // Takes the id from the lesson list fragment's cached term; if that is not
                        // set yet, the buy click does nothing.
                        lessonListFragment.termInfo?.termId?.let { termId ->
                            StarPayH5Activity.open(
                                activity, termId, 0,
                                productType = TermCard.ProductType.Term.type, timeDetail = timeDetail
                            )
                        }
                    }
                }
                it.showDialog(fragmentManager)
            }

        }
    }

    override fun getLessonListFailed(errorMsg: String) {
        showToast(this, errorMsg)
    }

    override fun getLessonListSucceed(data: LessonListRespond) {
        lessonListFragment.showLesson(data)
    }

    override fun getTermInfoFailed(errorMsg: String) {
        showToast(this, errorMsg)
    }

    override fun getTermInfoSucceed(data: TermInfoRespond?) {
        this.termInfo = data
        data?.let {
            // Runs only after refreshTermInfo, and the flag is cleared so later term-info results
            // do not pop dialogs again.
            if (isBuySucceed) {
                if (isPopAddressDialog == true) popAddressDialog()
                else popSubscribeDialog(it)
                isBuySucceed = false
            }
            layout.bindData(it)
            evaluationFragment.bindData(data)
            introductionFragment.bindData(data)
            lessonListFragment.apply {
                // Inside apply, termInfo resolves to the lesson list fragment's own property, so
                // the fragment gets its own copy of the term.
                termInfo = data
                // The pair is (followed, free). For example, a term with price 0 that the user has
                // not followed gives false to true.
                alertData = data.isFollow to (data.price == 0)
                setOnApplyClick {
                    termId?.let {
                        presenter?.subscribeFreeTerm(it)
                        AnalyticsTracker.instance.trackElementClick("term_detail_page", "term_detail_page_subscribe", mutableMapOf("term_id" to it))
                    }
                }
                setOnBuyClick {
                    if (cps > 0) LogReporter.getInstance().postAccessLog(cps, hashMapOf("action" to "click", "name" to "buy_button"), "action_log")
                    termInfo?.let {
                        // The activity here is the lesson list fragment's host activity, reached
                        // through the apply receiver.
                        activity?.let { activity -> StarPayH5Activity.open(activity, it.termId, cps) }
                    }
                    AnalyticsTracker.instance.trackElementClick("term_detail_page", "term_detail_page_subscribe", mutableMapOf("term_id" to termId))
                }
                setOnInstallment {
                    termInfo?.termId?.let { termId ->
                        when {
                            // Video lessons send their lessonId and live lessons send their
                            // liveId; any other lesson type sends no request.
                            it.type == LessonType.Video.type -> presenter?.getInstallmentInfo(termId, it.data.lessonId)
                            it.type == LessonType.Live.type -> presenter?.getInstallmentInfo(termId, it.data.liveId)
                        }
                    }
                }
                // Called after all data and click handlers are set, so the refresh sees them.
                refreshLayout()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the presenter release its subscriptions once the fragment is destroyed.
        presenter?.unsubscribe()
    }

    fun refreshTermInfo() {
        // The flag is set before the request so that the matching getTermInfoSucceed pops the
        // address or subscribe dialog.
        isBuySucceed = true
        presenter?.getTermInfo(termId ?: "")
    }

    fun showShareDialog() {
        context?.let {
            // Shares to WeChat chat and timeline. A missing share URL or title becomes an empty
            // string; the click is tracked even when there is no context.
            SimpleShareDialog(activity!!)
                .withShareType(
                    ShareChannel.WX,
                    ShareChannel.WX_TIMELINE
                )
                .withNewsShare(
                    termInfo?.shareUrl ?: "",
                    termInfo?.shareTitle ?: "",
                    getAppString(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(it, R.mipmap.ic_student_sprout42)?.toBitmap()!!
                )
                .show()
        }
        AnalyticsTracker.instance.trackElementClick(
            "term_detail_page",
            "term_detail_page_share",
            mutableMapOf("term_id" to termId)
        )
    }

    override fun setPresenter(presenter: TermDetailContract.Presenter) {
        this.presenter = presenter
    }


    override fun showWeChatDialog(data: TermInfoRespond) {
        // The secondary action copies the WeChat name to the clipboard, shows a toast and closes
        // the dialog.
        AttendGroupDialog().let { dlg ->
            dlg.setAltTitle(altTitle = true)
            dlg.setWxNumber(wxNumber = data.wechatName)
            dlg.setQrImagePath(path = data.wechatImage)
            dlg.setSecondaryAction {
                dlg.context?.let { context ->
                    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cmb.primaryClip = ClipData.newPlainText(null, data.wechatName)

                    showToast(dlg, dlg.getAppString(R.string.msg_wx_saved))
                    dlg.dismissDialog()
                }
            }
            dlg.addDialog(fragmentManager)
        }

    }

    override fun subscribeFreeTermFailed(error: ErrorEntity) {
        // -201 tracks the failure and opens the login screen in unbind mode with the
        // phone-registered dialog flag. -100 only shows the login choice dialog and is not
        // tracked. Every other code is tracked and shown as a toast.
        when (error.errCode) {
            -201 -> {
                AnalyticsTracker.instance.trackSubscribeTerm(
                    error.errCode, termId, cps, false
                )
                activity?.let {
                    it.startActivity<LoginActivity>(
                        "key_login_status" to AuthEvent.LOGIN_UNBIND,
                        "key_bind_phone_registered_dialog" to true
                    )
                }
            }
            -100 -> {
                loginSelectionDialog.apply {
                    setLoginStatus(AuthEvent.NEED_LOGIN)
                    setTitleText(getAppString(R.string.app_dialog_need_to_login))
                    showDialog(this@TermDetailFragment.fragmentManager)
                }
            }
            else -> {
                AnalyticsTracker.instance.trackSubscribeTerm(
                    error.errCode, termId, cps, false
                )
                showToast(this, error.message)
            }
        }
    }

    override fun subscribeFreeTermSucceed() {
        // Marks the cached term as followed locally, so the button refresh below sees the new
        // state without a reload.
        termInfo?.isFollow = true
        AnalyticsTracker.instance.trackSubscribeTerm(
            0, termId, cps
        )
        introductionFragment.apply {
            setGroupVisible(true)
            layout.setBtnGetElectronicData(
                termInfo?.isFollow,
                termInfo?.downloadInformationUrl,
                termId ?: ""
            )
        }
        // Goes through the observable, which hides the layout's buy area.
        this.buyVisible = false
        lessonListFragment.apply {
            // Forces the pair to followed and free after a successful free subscription.
            alertData = true to true
            this@TermDetailFragment.termInfo?.let {
                popSubscribeDialog(it)
            }
            // The success event is posted before the list is refreshed and before RemindPrefs
            // records the subscription.
            SubscribeFreeTermSucEvent().post()
            refreshLayout()
        }
        RemindPrefs.onTermSubscribed(activity!!)
    }

    override fun start() {
        // The presenter subscribes first, then loads the lesson list and the term info; while no
        // presenter is set, this block and the CPS visit log are skipped.
        presenter?.let {
            it.subscribe()
            it.getLessonList(termId ?: "")
            it.getTermInfo(termId ?: "")
            if (cps > 0) LogReporter.getInstance().postCpsVisit(cps)
        }
        // The screen view is tracked on every start, whether or not a presenter is set.
        AnalyticsTracker.instance.trackScreenViewDetail(
            TermCard.ProductType.Term.type,
            termId,
            null
        )
    }
}
