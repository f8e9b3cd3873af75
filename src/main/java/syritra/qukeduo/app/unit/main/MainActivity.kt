/*
 * Hosts the app's main screen: a view pager of three fragments (featured classes, my classes,
 * personal) behind a custom bottom tab bar, plus the dialog chain shown at startup. Startup data
 * work goes through initCheckAndData, which routes stored push and external links and asks the
 * presenter for version, user info and promotion guide; the presenter answers through the
 * MainContract.View callbacks below. Guide dialogs are gated on the cached privacy-policy flag:
 * until it is true, the privacy dialog is shown instead and carries the interest-subject arguments
 * forward. Events from other screens arrive through the init block and refresh or log out the
 * personal fragment.
 */
package syritra.qukeduo.app.unit.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.syritra.qkd.biz.mylesson.home.HomeClassFragment
import com.syritra.qukeduo.basebusiness.adapter.TabAdapter
import com.syritra.qukeduo.basebusiness.config.flag
import com.syritra.qukeduo.basebusiness.customview.calendar.CalendarRemindManager
import com.syritra.qukeduo.basebusiness.dialog.CenterCommonDialog
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.module.utils.UtilsNamespace as BaseBean
import com.syritra.qukeduo.basebusiness.module.utils.StatusBarUtils
import com.syritra.qukeduo.basebusiness.provider.PageSwitcher
import com.syritra.qukeduo.biz.personal.about.AboutActivity
import com.syritra.qukeduo.biz.personal.home.PersonalFragment
import com.syritra.qukeduo.biz.personal.home.PersonalHomePresenter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.blankj.utilcode.util.AppUtils
import com.syritra.qukeduo.core.viewext.createGradientDrawable
import com.syritra.qukeduo.core.viewext.notNullMap
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.dialog.RevokeDialog
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.homepage.featured.FeaturedClassFragment
import com.syritra.qukeduo.homepage.featured.FeaturedClassPresenter
import com.syritra.qukeduo.link.live.LiveLinkActions
import com.syritra.qukeduo.link.live.LinkStore
import com.syritra.qukeduo.link.pushToActivity
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.CalendarRemindEvent
import com.syritra.qukeduo.network.base.PersonalRefreshEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.network.base.UserInfoChangedEvent
import com.syritra.qukeduo.network.base.enums.TabType as PageTab
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.storage.bean.User
import com.syritra.qukeduo.storage.CacheManager
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.update.data.UpdateRespond
import com.syritra.qukeduo.update.manager.UpdateManager
import com.tencent.bugly.crashreport.CrashReport

import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.startActivity

import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.version.VersionManagerActivity
import syritra.qukeduo.app.util.NotificationUtils
import syritra.qukeduo.app.view.MainTab

import java.lang.ref.WeakReference

@Route(path = "/app/pager/main")
class MainActivity : BaseActivity(), PageSwitcher, MainContract.View {

    /**
     * The presenter is built with this view at construction, so it exists before onCreate;
     * onDestroy calls unsubscribe on it.
     */
    private val presenter = MainPresenter(this)
    /**
     * Bound to the looper of the thread that constructs the activity; onDestroy clears every
     * pending callback so the delayed calendar reminder cannot run afterwards.
     */
    private val eventHandler = Handler()

    private val revokeDialog by lazy { RevokeDialog() }
    private val loginSelectionDialog by lazy {
        LoginSelectionDialog().apply {
            title = str(R.string.syritra_qukeduo_login_dialog_title_my_class)
            // Starts false on each first use; dismissing without a login request clears the stored
            // external link, so an abandoned login does not leave it in LinkStore.
            loginRequested = false
            onDismiss = {
                if (!loginRequested) {
                    LiveLinkActions.clearStoredLink()
                }
            }
        }
    }
    private val notificationDialog by lazy {
        CenterCommonDialog().apply {
            setContent(str(R.string.syritra_qukeduo_main_dialog_content_open_notification))
            onConfirm = {
                NotificationUtils.openSettings()
            }
        }
    }

    /**
     * Events passed to this lambda are dispatched by type; touching fragmentList or
     * personalFragment here forces their lazy creation.
     */
    init {
        eventHandler {
            when (it) {
                is UserInfoChangedEvent -> {
                    (fragmentList.last() as? PersonalFragment)?.refreshPersonalInfo()
                }
                is PersonalRefreshEvent -> {
                    personalFragment.refreshPersonalInfo()
                }
                is RefreshEvent -> {
                    personalFragment.logout()
                }
                is CalendarRemindEvent -> {
                    // Deferred by one second on eventHandler, which onDestroy empties.
                    eventHandler.postDelayed({ CalendarRemindManager.showIfNeeded(this@MainActivity) }, 1000L)
                }
            }
        }
    }

    /**
     * Order must match fragmentList and tabIcons: index 0 featured, 1 my class, 2 personal, as in
     * TabType.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(str(R.string.syritra_qukeduo_main_tab_featured_class),
                str(R.string.syritra_qukeduo_main_tab_my_class),
                str(R.string.syritra_qukeduo_main_tab_personal))
    }
    private val tabIcons = intArrayOf(R.drawable.icon_app_featured_class_normal,
            R.drawable.icon_app_my_class_normal,
            R.drawable.icon_app_personal_normal)

    /**
     * The presenter is created with the fragment and not kept here.
     */
    private val personalFragment by lazy {
        val personalFragment = PersonalFragment()
        PersonalHomePresenter(personalFragment)
        personalFragment
    }
    private val homeClassFragment by lazy { HomeClassFragment() }
    private val fragmentList by lazy {
        val featuredClassFragment = FeaturedClassFragment()
        FeaturedClassPresenter(featuredClassFragment)
        // Same order as titles; TabType indices and setCurrentPage's 0..2 range rely on it.
        listOf<Fragment>(featuredClassFragment, homeClassFragment, personalFragment)
    }
    private val layout by lazy { MainLayout() }
    private val spannableStringBuilder by lazy { SpannableStringBuilder() }
    private val interestedSubjectDialog by lazy {
        // The callback may get null, which is ignored; a non-null selection is sent to the
        // presenter, whose result comes back in submitInterestedSubject.
        InterestedSubjectDialog {
            it?.run {
                presenter.submitInterestedSubject(this)
            }
        }
    }

    override fun initStatusBar() {
        StatusBarUtils.setTransparent(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 不调用 super，不保存状态
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isStartPage = true
        // Anko's linearLayout on an Activity becomes the content view, holding the MainLayout view
        // as its only child.
        linearLayout {
            addView(layout.createView(this@MainActivity))
        }
        // Must run after createView, since it reads layout.viewPager and layout.tabLayout.
        initLayout()
        setTheme(R.style.Transparent)
    }

    private fun initLayout() {
        with(layout) {
            viewPager.adapter = TabAdapter(supportFragmentManager, fragmentList, titles)
            tabLayout.run {
                (0 until tabCount).forEach {
                    getTabAt(it)?.customView = MainTab(this@MainActivity).apply {
                        title = titles[it]
                        if (TabType.Featured.index == it) {
                            lottiePath = "lottie/tab_featured_class.json"
                        } else {
                            icon = tabIcons[it]
                        }
                    }
                }
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // A null tab is treated as position 0.
                        val pos = tab?.position ?: 0
                        getTabAt(pos)?.customView.let {
                            (it as? MainTab)?.run {
                                // Swaps the animation back to the static icon for that position.
                                icon = tabIcons[pos]
                            }
                        }
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        val pos = tab?.position ?: 0
                        // Each known position sets that tab's animation and status-bar light mode
                        // (light for positions 0 and 1, not for 2) and yields the element name to
                        // track; an unknown position only yields the featured name.
                        val page = getTabAt(pos)?.customView.let { it ->
                            when (pos) {
                                TabType.Featured.index -> {
                                    (it as? MainTab)?.run {
                                        lottiePath = "lottie/tab_featured_class.json"
                                    }
                                    StatusBarUtils.setLightMode(window, true)
                                    "bottom_tab_featured_class"
                                }
                                TabType.MyClass.index -> {
                                    (it as? MainTab)?.run {
                                        lottiePath = "lottie/tab_my_class.json"
                                    }
                                    StatusBarUtils.setLightMode(window, true)
                                    "bottom_tab_my_class"
                                }
                                TabType.Personal.index -> {
                                    (it as? MainTab)?.run {
                                        lottiePath = "lottie/tab_personal.json"
                                    }
                                    StatusBarUtils.setLightMode(window, false)
                                    "bottom_tab_personal"
                                }
                                else -> {
                                    "bottom_tab_featured_class"
                                }
                            }
                        }
                        // The page name stays "featured_class_page" whatever tab is chosen; only
                        // the element name varies.
                        BuriedPoint.trackClickElement("featured_class_page",
                                page
                        )
                    }
                })
            }
        }
    }

    /**
     * Hands whatever is in LinkStore to pushToActivity, including a link just stored by
     * dispatchLink.
     */
    private fun dispatchPush() {
        Logger.debug("极光推送", LinkStore.storedLink.toString())
        pushToActivity(LinkStore.storedLink)
    }

    /**
     * Returns early when the intent has no data URI, leaving LinkStore unchanged.
     */
    private fun dispatchLink() {
        val fromLink = intent?.data?.toString()
        Logger.debug("从外部链接跳转过来的：$fromLink")
        if (fromLink.isNullOrBlank()) {
            return
        }
        LinkStore.storedLink = fromLink
        // No cookie is taken as logged out: the link stays stored while the login dialog shows;
        // with a cookie the live term opens at once and the entry is tracked.
        if (RetrofitClient.spCookie.cookie.isNullOrEmpty()) {
            loginSelectionDialog.showDialog(supportFragmentManager)
        } else {
            LiveLinkActions.openLiveTerm(this)
            BuriedPoint.trackEnterAppFromSms(fromLink)
        }
    }

    /**
     * The dialog is not cancelable, so the user must choose; declining stores false and exits the
     * app, agreeing stores true and runs the startup work and guide chain.
     */
    private fun popPrivacyPolicyDialog(interestedSubjectDialogFlag: Boolean,
                                       data: List<InterestedSubject>?) {
        CenterCommonDialog().apply {
            setGravity(Gravity.START)
            isCancelable = false
            setTitle(str(R.string.syritra_qukeduo_main_dialog_title_privacy_policy))
            setContentText(autoLink())
            setCancelText(str(R.string.syritra_qukeduo_main_dialog_cancel_privacy_policy))
            setCancelBackground(ColorPalette.white)
            setConfirmIcon(createGradientDrawable(
                    listOf(ColorPalette.parseColor("#6981ff"), ColorPalette.parseColor("#8195ff")),
                    this@MainActivity.dip(19f)
            ))
            setConfirmText(str(R.string.syritra_qukeduo_main_dialog_confirm_privacy_policy))
            onCancel = {
                CacheManager.putBoolean("key_agree_privacy_policy", false)
                hideDialog()
                AppUtils.exitApp()
            }
            onConfirm = {
                CacheManager.putBoolean("key_agree_privacy_policy", true)
                hideDialog()
                initCheckAndData()
                dispatchGuideDialog(interestedSubjectDialogFlag, data)
            }
            // Also runs on every dismissal, so the interest-subject dialog can be requested from
            // here as well as from dispatchGuideDialog after confirm.
            onDismiss = {
                workAfterAgreePrivacy(interestedSubjectDialogFlag, data)
            }
        }.showDialog(supportFragmentManager)
    }

    private fun workAfterAgreePrivacy(interestedSubjectDialogFlag: Boolean,
                                      data: List<InterestedSubject>?) {
        // Shows the interest-subject dialog only when the flag is set and data is non-null.
        if (!interestedSubjectDialogFlag) {
            return
        }
        data?.let {
            interestedSubjectDialog.data = data
            interestedSubjectDialog.show(supportFragmentManager)
        }
    }

    /**
     * Callback for the presenter's interest-subject result; shown only after the privacy check in
     * dispatchGuideDialog.
     */
    override fun interestedSubjectDialog(on: Boolean, data: List<InterestedSubject>?) {
        dispatchGuideDialog(on, data)
    }

    override fun submitInterestedSubject(boolean: Boolean) {
        // On success the featured list is reloaded with the new interests and the dialog closes;
        // on failure it stays open and a retry toast is shown.
        if (boolean) {
            (fragmentList[0] as? FeaturedClassFragment)?.refresh()
            interestedSubjectDialog.dismiss()
        } else {
            toast("请重试")
        }
    }

    /**
     * Called from start() and from the privacy confirm; push is dispatched before the external
     * link, then the presenter requests start.
     */
    internal fun initCheckAndData() {
        dispatchPush()
        dispatchLink()
        presenter.subscribe()
        presenter.checkVersion()
        presenter.getUserInfo()
        presenter.getPromotionGuide()
        checkActivitys()
    }

    // 文案以 # 分成三段，中间一段可点击
    private fun autoLink(): SpannableStringBuilder {
        // The resource must contain at least two '#' separators; parts after the third are
        // dropped. Example: "Read #Privacy Policy# now" gives start 5 and a clickable span over
        // 5..19.
        val parts = str(R.string.syritra_qukeduo_main_dialog_content_privacy_policy).split("#")
        val start = parts.firstOrNull()?.length ?: 0
        // Appends to the shared lazy builder rather than a fresh one.
        return spannableStringBuilder
                .append(parts[0])
                .append(parts[1])
                .append(parts[2])
                .apply {
                    setSpan(
                            ClickUrl(this@MainActivity), start, start + parts[1].length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
    }

    /**
     * Holds the activity weakly so the span does not keep it reachable; a click after collection
     * does nothing.
     */
    private class ClickUrl(activity: MainActivity) : ClickableSpan() {
        val activity = WeakReference(activity)

        override fun updateDrawState(ds: TextPaint) { //修改样式
            ds.run {
                // 去掉下划线
                isUnderlineText = false
                color = ColorPalette.parseColor("#6dacff")// 设置文字的颜色
            }
        }

        override fun onClick(widget: View) {
            activity.get()?.run {
                // Opens AboutActivity, the target of the clickable middle part of the text.
                startActivity<AboutActivity>()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("debug", "onNewIntent")
        // Replaces the stored intent so dispatchLink reads the new data and onRestart reads the
        // new extras; here the link is stored before dispatchPush runs.
        setIntent(intent)
        dispatchLink()
        dispatchPush()
    }

    override fun onRestart() {
        super.onRestart()
        intent?.run {
            // Unknown.type marks "no forced tab"; any other value is passed straight to forceTab.
            val force = getIntExtra("key_main_force_to_tab", PageTab.Unknown.type)
            if (force != PageTab.Unknown.type) {
                forceTab(force)
            }
        }
    }

    /**
     * Uses the PageTab type value directly as the pager index, so those values must match fragment
     * positions.
     */
    fun forceTab(tab: Int) {
        layout.viewPager.currentItem = tab
        if (PageTab.MyClass.type == tab) {
            // Only the my-class tab reloads when forced.
            homeClassFragment.onRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unsubscribe()
        UpdateManager.cancelDownload()
        eventHandler.removeCallbacksAndMessages(null)
    }


    override fun checkVersionSucceed(data: UpdateRespond?) {
        data?.apply {
            // A null usePassword is stored as false.
            flag = this.usePassword ?: false
            personalFragment.layout.run {
                onVersionClick = {
                    if (hasNewVersion) {
                        CacheManager.putBoolean("key_personal_new_version_tip_$latestVersionCode", false)
                    }
                    this@MainActivity.startActivity<VersionManagerActivity>("key_update_respond" to data)
                }
            }
            personalFragment.updateInfo = this
            this.neverRemindVisible = true
            // Downloads only for a forced or recommended update that UpdateManager still allows to
            // show.
            if ((this.forceUpdate || this.recommendUpdate) && UpdateManager.shouldShowUpdate(this)) {
                UpdateManager.download(this@MainActivity, this)
            }
        }
    }

    override fun checkVersionFailed(errorMsg: String) {
    }

    override fun getUserInfoSucceed(data: UserInfoRespond?) {
        // A null response skips caching, tracking and the revoke check.
        data ?: return
        data.run {
            User(bindPhone, birthday, channel, channelExt, channelTime, city, id, nickName, phone,
                    photo, province, realName, role, sex).also { UserCache.saveUser(it) }
        }
        // Null fields are filtered out by notNullMap before the login tracking call; a null id
        // becomes the text "null" in the template.
        mapOf(
                "bindPhone" to data.bindPhone,
                "birthday" to data.birthday,
                "channel" to data.channel,
                "channelExt" to data.channelExt,
                "channelTime" to data.channelTime,
                "city" to data.city,
                "id" to data.id,
                "nickName" to data.nickName,
                "phone" to data.phone,
                "photo" to data.photo,
                "province" to data.province,
                "realName" to data.realName,
                "role" to data.role,
                "sex" to data.sex
        ).notNullMap().run {
            BuriedPoint.login("${data.id}", this)
        }
        // Uses the id just saved to UserCache, so it must come after saveUser.
        CrashReport.setUserId(UserCache.getId().toString())
        // Null isLogOff counts as false; when true, the dialog shows the log-off time and day and
        // offers withdrawal.
        if (data.isLogOff == true) {
            revokeDialog.apply {
                tipText = (
                        String.format(
                                str(R.string.syritra_qukeduo_dialog_revoke_content),
                                data.logOffTime,
                                data.logOffDay
                        )
                )
                onRevoke = {
                    presenter.withdrawLogOff()
                }
            }.showDialog(supportFragmentManager)
        }
    }

    override fun getUserInfoFailed(errorMsg: String) {
    }

    override fun withdrawLogOffSucceed(bean: BaseBean?) {
        toast(str(R.string.syritra_qukeduo_toast_revoke_succeed))
    }

    override fun withdrawLogOffFailed(errorMsg: String) {
        toast(errorMsg)
    }

    override fun getPromotionGuideSucceed(data: PromotionGuideRespond?) {
        // Runs at most once after the privacy policy is accepted: key_promotion_guide is set only
        // after a guide is actually pushed.
        if (CacheManager.getBoolean("key_agree_privacy_policy", false)
                && !CacheManager.getBoolean("key_promotion_guide", false)
        ) {
            data?.run {
                if (showGuide) {
                    pushToActivity(jumpUrl)
                    CacheManager.putBoolean("key_promotion_guide", true)
                }
            }
        }
    }

    override fun getPromotionGuideFailed(errorMsg: String) {
        Logger.info("getPromotionGuideFailed", errorMsg)
    }

    override fun setPresenter(presenter: MainContract.Presenter) {
    }

    /**
     * Starts the startup work, then asks for interest subjects, whose answer goes through
     * interestedSubjectDialog to dispatchGuideDialog.
     */
    override fun start() {
        initCheckAndData()
        presenter.getInterestedSubject()
    }

    override fun setCurrentPage(page: Int) {
        // Pages outside 0..2 are ignored, matching the three fragments.
        if (page in 0..2) {
            layout.viewPager.currentItem = page
        }
    }

    /**
     * With the policy accepted, the interest-subject dialog is requested first, then at most one
     * of the notification dialog or the calendar reminder; without it, only the privacy dialog is
     * shown, with the same arguments.
     */
    internal fun dispatchGuideDialog(interestedSubjectDialogFlag: Boolean,
                                     data: List<InterestedSubject>?) {
        if (CacheManager.getBoolean("key_agree_privacy_policy", false)) {
            workAfterAgreePrivacy(interestedSubjectDialogFlag, data)
            // True means the notification dialog was just shown, so the calendar reminder waits
            // for a later call.
            if (checkNotificationPermission()) {
                return
            }
            val isCalendarDialogShowing = CalendarRemindManager.showIfNeeded(this)
            if (isCalendarDialogShowing) {
                return
            }
        } else {
            popPrivacyPolicyDialog(interestedSubjectDialogFlag, data)
        }
    }

    /**
     * Returns true only when notifications are disabled and the dialog was shown.
     */
    private fun checkNotificationPermission(): Boolean {
        if (!NotificationUtils.isEnabled()) {
            notificationDialog.showDialog(supportFragmentManager)
            return true
        }
        return false
    }

    private fun checkActivitys() {
        (fragmentList[0] as? FeaturedClassFragment)?.refreshDistribution()
    }

    /**
     * Indices match the order of fragmentList and titles.
     */
    enum class TabType(val index: Int) {
        Featured(0),
        MyClass(1),
        Personal(2)
    }
}
