/*
 * Shows a term detail screen: it builds a layout whose view pager hosts three child fragments
 * (introduction, lesson list, comments), asks the presenter on start for the lesson list and term
 * info, and passes the returned term info out to the layout and each child. Buy and subscribe
 * clicks from the layout or the lesson list either call presenter.subscribeTerm or open
 * StarPayH5Activity. The presenter reports back through onStatSuccess, showSubscribeError and
 * showInstallment. The last loaded termInfo and the needsRefresh flag are shared between these
 * callbacks. setPresenter must run before start, because every presenter call is skipped while
 * presenter is null.
 */
package com.syritra.qukeduo.homepage.termdetail

import android.content.Intent
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syritra.qukeduo.basebusiness.adapter.TabAdapter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.customview.calendar.CalendarRemindManager
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.dialog.InstallmentDialog
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.bean.LessonListRespond
import com.syritra.qukeduo.bean.LessonType
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import syritra.qukeduo.app.a.JsonHelper
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.dialog.share.ShareDialog
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.pay.StarPayH5Activity
import com.syritra.qukeduo.homepage.termdetail.fragment.comment.CommentFragment
import com.syritra.qukeduo.homepage.termdetail.fragment.introduction.IntroductionFragment
import com.syritra.qukeduo.homepage.termdetail.fragment.lessonlist.LessonListFragment
import com.syritra.qukeduo.network.base.CloseEvent
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.view.card.TermCard
import kotlin.properties.Delegates
import org.jetbrains.anko.matchParent

class TermDetailFragment : BaseFragment(), TermDetailContract.View2 {

    /**
     * May be null; every load call passes termId ?: "" instead.
     */
    var termId: String? = ""

    /**
     * Only a value above 0 turns on the action log, the user agent report and order stats; 0 or
     * less skips all of them.
     */
    var productId: Int = 0

    /**
     * Read only during a refresh in showTermInfo: true shows the no-address dialog, while false or
     * null joins the WeChat group.
     */
    var followFlag: Boolean? = null

    private var termInfo: TermInfoRespond? = null

    private var presenter: TermDetailContract.Presenter? = null

    /**
     * Set by requestRefresh and cleared by the next non-null showTermInfo; a null term info leaves
     * it set.
     */
    private var needsRefresh: Boolean = false

    /**
     * The layout is added and the tabs wired only once a context exists; if context is null,
     * nothing is added.
     */
    init {
        generateView {
            context?.run {
                addView(layout.createView(this), ViewGroup.LayoutParams(matchParent, matchParent))

                setupTabs()
            }
        }
    }

    override fun setPresenter(presenter: TermDetailContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Every assignment is pushed straight to layout.buyVisible, which also forces the lazy layout
     * to be created.
     */
    var buyVisible by Delegates.observable(false) { _, _, newValue ->
        layout.buyVisible = newValue
    }

    private val layout by lazy {
        TermDetailLayout(this).apply {
            // goToBuy is a nullable Boolean: true subscribes, false opens payment, and null does
            // neither, yet the subscribe click is tracked in all three cases.
            buyVisibleListener = { goToBuy ->
                if (goToBuy == true) {
                    termId?.run { presenter?.subscribeTerm(this) }
                } else if (goToBuy == false) {
                    // Payment opens only after term info has loaded.
                    termInfo?.run {
                        if (this@TermDetailFragment.productId > 0) {
                            ErrorReporter.getInstance().reportActionLog(this@TermDetailFragment.productId, hashMapOf(
                                "action" to "click",
                                "name" to "buy_button"
                            ), "action_log", UserAgentInterceptor.getUserAgent())
                        }
                        activity?.apply {
                            StarPayH5Activity.startPay(this, true, termId, this@TermDetailFragment.productId)
                        }
                    }
                }

                BuriedPoint.trackClickElement(
                    "term_detail_page",
                    "term_detail_page_subscribe",
                    mutableMapOf("term_id" to termId)
                )
            }
            // A cover click is only tracked and starts no other action.
            buyClickListener = {
                BuriedPoint.trackClickElement(
                    "term_detail_page",
                    "term_detail_page_lesson_cover",
                    mutableMapOf("term_id" to termId)
                )
            }
        }
    }

    /**
     * With no presenter, nothing loads, but the screen view is still tracked.
     */
    override fun start() {
        presenter?.run {
            subscribe()
            loadLessonList(termId ?: "")
            loadTermInfo(termId ?: "")
            if (productId > 0) {
                ErrorReporter.getInstance().reportTermUserAgent(productId, UserAgentInterceptor.getUserAgent())
            }
        }

        BuriedPoint.trackScreenViewDetail(TermCard.ProductType.Term.type, termId, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.unsubscribe()
    }

    /**
     * The order must match fragmentList, and indices 0 to 2 also pick the tracking ids in
     * setupTabs.
     */
    val titles by lazy {
        arrayListOf(
            str(R.string.syritra_qukeduo_term_detail_tab_term_detail),
            str(R.string.syritra_qukeduo_term_detail_tab_term_list),
            str(R.string.syritra_qukeduo_term_detail_tab_student_evaluation)
        )
    }

    private val introductionFragment by lazy {
        IntroductionFragment()
    }

    val lessonListFragment by lazy {
        LessonListFragment()
    }

    private val evaluationFragment by lazy {
        CommentFragment()
    }

    /**
     * These are the same instances that showTermInfo binds data into, so the pager pages and the
     * bound fragments are the same objects.
     */
    val fragmentList by lazy {
        arrayListOf<BaseFragment>(
            introductionFragment,
            lessonListFragment,
            evaluationFragment
        )
    }

    /**
     * The adapter is set before tabLayout.setViewPager so the tab strip can attach to a pager that
     * already has its pages.
     */
    private fun setupTabs() = layout.run {
        childFragmentManager.let {
            viewPager.adapter = TabAdapter(it, fragmentList, titles)
        }
        tabLayout.setViewPager(viewPager, titles.toTypedArray())
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) = Unit

            override fun onTabSelect(position: Int) {
                // Any position outside 0 to 2 falls back to the introduction id; for example, 1
                // gives term_detail_page_tab_lesson_list.
                val id = when (position) {
                    0 -> "term_detail_page_tab_lesson_introduce"
                    1 -> "term_detail_page_tab_lesson_list"
                    2 -> "term_detail_page_tab_lesson_evaluate"
                    else -> "term_detail_page_tab_lesson_introduce"
                }
                BuriedPoint.trackClickElement(
                    "term_detail_page",
                    id,
                    mutableMapOf("term_id" to termId)
                )
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * termInfo is stored before the null check, so a null response clears the cached info and then
     * stops.
     */
    override fun showTermInfo(termInfo: TermInfoRespond?) {
        this.termInfo = termInfo
        termInfo ?: return

        // This runs once per requestRefresh: either the no-address dialog or the group join, then
        // the flag is cleared.
        if (needsRefresh) {
            if (followFlag == true) {
                showNoAddressDialog()
            } else {
                joinWxGroup(termInfo)
            }
            needsRefresh = false
        }

        layout.bind(termInfo)
        evaluationFragment.showComments(termInfo)
        introductionFragment.bindTermInfo(termInfo)
        lessonListFragment.run {
            this.termInfo = termInfo
            // The pair is (followed, free); for example, price 0 and not followed gives (false,
            // true).
            followState = termInfo.isFollow to (termInfo.price == 0)
            // The subscribe and its tracking happen only when termId is non-null.
            primaryAction = {
                termId?.run {
                    presenter?.subscribeTerm(this)
                    BuriedPoint.trackClickElement(
                        "term_detail_page",
                        "term_detail_page_subscribe",
                        mutableMapOf("term_id" to this)
                    )
                }
            }
            // Inside this block, this.termInfo refers to the lesson list fragment's copy set just
            // above. The action log depends only on productId, while payment also needs that
            // termInfo.
            secondaryAction = {
                if (productId > 0) {
                    ErrorReporter.getInstance().reportActionLog(productId, hashMapOf(
                        "action" to "click",
                        "name" to "buy_button"
                    ), "action_log", UserAgentInterceptor.getUserAgent())
                }
                this.termInfo?.run {
                    activity?.apply {
                        StarPayH5Activity.startPay(this, true, termId, this@TermDetailFragment.productId)
                    }
                }

                BuriedPoint.trackClickElement(
                    "term_detail_page",
                    "term_detail_page_subscribe",
                    mutableMapOf("term_id" to termId)
                )
            }
            // Video lessons send lessonId and live lessons send liveId; other types are ignored.
            // The result comes back through showInstallment or showInstallmentError.
            lessonClickListener = { lesson ->
                this.termInfo?.termId?.run {
                    when (lesson.type) {
                        LessonType.Video.type -> presenter?.loadInstallment(this, lesson.data.lessonId)
                        LessonType.Live.type -> presenter?.loadInstallment(this, lesson.data.liveId)
                        else -> {}
                    }
                }
            }
            // Called after every field is assigned so the list renders with the new state.
            refresh()
        }
    }

    override fun showTermInfoError(errorMsg: String) {
        toast(errorMsg)
    }

    override fun showLessonList(lessonList: LessonListRespond?) {
        lessonListFragment.renderList(lessonList)
    }

    override fun showLessonListError(errorMsg: String) {
        toast(errorMsg)
    }

    /**
     * Runs after a successful subscribe. The cached info is marked followed, the download button
     * is shown, buying is hidden and followState is forced to (true, true) whatever the price. It
     * then joins the group, sends a CloseEvent and asks for calendar permission, which throws if
     * the fragment is detached.
     */
    override fun onStatSuccess() {
        termInfo?.isFollow = true

        BuriedPoint.trackSubscribeTerm(
            code = 0,
            termId = termId,
            cps = productId
        )

        introductionFragment.setUserVisible(true)
        introductionFragment.layout.bindDownloadButton(
            termInfo?.isFollow,
            termInfo?.downloadInformationUrl,
            termId ?: ""
        )

        buyVisible = false
        lessonListFragment.followState = true to true
        termInfo?.run {
            joinWxGroup(this)
        }
        CloseEvent().send()
        lessonListFragment.refresh()
        CalendarRemindManager.requestCalendarPermission(activity!!)
    }

    override fun showSubscribeError(error: ErrorEntity) {
        // -100 opens the login dialog without tracking. -201 tracks the failure and routes to
        // login with LOGIN_UNBIND and the bind-phone flag. Any other code is tracked and its
        // message toasted.
        when (error.errCode) {
            -100 -> showLoginDialog()
            -201 -> {
                BuriedPoint.trackSubscribeTerm(
                    code = error.errCode,
                    termId = termId,
                    cps = productId
                )
                ARouter.getInstance().build("/login/pager/login")
                    .withSerializable(
                        "key_login_status",
                        LoginStatus.LOGIN_UNBIND
                    )
                    .withBoolean("key_bind_phone_registered_dialog", true)
                    .navigation()
            }
            else -> {
                BuriedPoint.trackSubscribeTerm(
                    code = error.errCode,
                    termId = termId,
                    cps = productId
                )
                toast(error.message)
            }

        }
    }

    /**
     * 显示登录选择弹窗
     */
    private val loginSelectionDialog by lazy { LoginSelectionDialog() }
    /**
     * One lazily created dialog is reused, so its status and title are reset before each show.
     */
    private fun showLoginDialog() = loginSelectionDialog.run {
        loginStatus = LoginStatus.NEED_LOGIN
        title = str(R.string.syritra_qukeduo_login_dialog_title_featured_class)
        showDialog(this@TermDetailFragment.fragmentManager)
    }

    /**
     * A null installment shows nothing.
     */
    override fun showInstallment(installment: InstallmentRespond?) {
        installment ?: return

        // The single dialog is reused and buyAction is replaced on each call. Payment sends the
        // installment as JSON under "installment" with product id 0, and only when the lesson list
        // fragment has a termId.
        installmentDialog.run {
            setPrice(installment.price)
            setCount(installment.count)
            buyAction = {
                activity?.apply {
                    val map = mapOf("installment" to JsonHelper.toJson(installment))
                    lessonListFragment.termInfo?.termId?.apply {
                        StarPayH5Activity.startPay(requireActivity(), true, this, 0,
                            TermCard.ProductType.Term.type, map)
                    }
                }
            }
            showDialog(this@TermDetailFragment.fragmentManager)
        }
    }

    override fun showInstallmentError(error: ErrorEntity) {
        toast(error.message)
    }

    private val installmentDialog by lazy { InstallmentDialog() }

    private val shareDialog by lazy { ShareDialog() }

    /**
     * A new dialog is created on each call. Confirming opens the order web page, and any dismissal
     * reloads the lesson list. The state-loss variants let it show or close even after the
     * fragment state is saved.
     */
    private fun showNoAddressDialog() = CenterCommonDialog().run {
        setTitle(str(R.string.syritra_qukeduo_common_dialog_title_tips))
        setContent(str(R.string.syritra_qukeduo_term_detail_dialog_content_no_address))
        setCancelText(str(R.string.syritra_qukeduo_term_detail_dialog_button_cancel))
        setConfirmText(str(R.string.syritra_qukeduo_term_detail_dialog_button_confirm))
        onConfirm = {
            ARouter.getInstance().build("/app/pager/webview")
                .withString("key_web_url", UrlConfig.orderUrl)
                .withString("key_web_title", str(R.string.syritra_qukeduo_personal_txt_my_order))
                .navigation()
            dismissAllowingStateLoss()
        }
        onDismiss = {
            presenter?.loadLessonList(termId ?: "")
        }
        showDialogAllowingStateLoss(this@TermDetailFragment.fragmentManager)
    }

    /**
     * Throws if the fragment is not attached to an activity.
     */
    private fun joinWxGroup(termInfo: TermInfoRespond) {
        WxGroupJoiner.joinGroup(activity!!, termInfo.termId, termInfo.isFollow)
    }

    /**
     * The flag must be set before the load so that the response it triggers runs the one-time step
     * in showTermInfo.
     */
    fun requestRefresh() {
        needsRefresh = true
        presenter?.loadTermInfo(termId ?: "")
    }

    fun startOrder(orderId: String) {
        if (productId > 0) {
            presenter?.recordOrderStat(productId, orderId)
        }
    }

    /**
     * Shares only to WeChat and WeChat timeline. If term info is missing, the link and title are
     * empty, and the thumbnail drawable must exist or this throws. The click is tracked even when
     * context is null.
     */
    fun share() {
        context?.apply {
            SimpleShareDialog(activity!!)
                .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
                .setShareLinkBitmap(
                    termInfo?.shareUrl ?: "",
                    termInfo?.shareTitle ?: "",
                    str(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(this, R.drawable.icon_share_thumb)!!.toBitmap())
                .show()
        }

        BuriedPoint.trackClickElement(
            "term_detail_page",
            "term_detail_page_share",
            mutableMapOf("term_id" to termId)
        )
    }


}
