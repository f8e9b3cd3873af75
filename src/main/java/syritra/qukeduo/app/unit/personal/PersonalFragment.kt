/*
 * Drives the personal-center screen by putting one PersonalLayout into the fragment and
 * re-deciding login state from the stored cookie on resume, on becoming visible and after logout.
 * When logged out, the click handlers open the login selection dialog or show toasts. When logged
 * in, they launch web, edit-info and download screens, the profile fields come from UserPrefs, and
 * the presenter is asked for a coupon count that arrives through getCouponCountSucceed. onResume
 * also sets the new-version tip from updateRespond and the word menu from PersonalRepo.
 */
package syritra.qukeduo.app.unit.personal

import android.view.View
import android.view.ViewGroup

import com.just.agentweb.AgentWebConfig

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity

import app.log.adapter.Logger
import app.cache.CacheManager
import app.cache.user.UserPrefs
import app.config.ApiUrls
import common.lib.app.ui.showToast
import common.lib.app.ui.str
import app.util.AnalyticsTracker

import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.client.RetrofitClient
import syritra.qukeduo.app.unit.editinfo.EditInfoActivity
import syritra.qukeduo.app.unit.main.MainActivity
import syritra.qukeduo.app.unit.myclass.home.cache.HomeClassLastLearnCache
import syritra.qukeduo.app.unit.videodownload.manager.ManagerActivity
import syritra.qukeduo.app.unit.webview.JSBusinessType
import syritra.qukeduo.app.unit.webview.WebViewActivity
import syritra.qukeduo.app.unit.version.UpdateRespond
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog

class PersonalFragment : BaseFragment(), PersonalContract.View {

    /**
     * Filled only by setPresenter; while it is null, refreshLoginStatus skips the coupon request.
     */
    private var presenter: PersonalContract.Presenter? = null

    /**
     * Set from outside; while it is null, onResume leaves the new-version tip unchanged.
     */
    var updateRespond: UpdateRespond? = null

    /**
     * The same instance is added to the view and receives every state value and click handler, so
     * both uses must refer to this one object.
     */
    val layout: PersonalLayout by lazy {
        PersonalLayout()
    }

    init {
        generateView {
            // If the fragment has no context when this block runs, no layout view is added.
            context?.let {
                addView(layout.createView(it),
                        ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    /**
     * Created once on first click and reused by both logged-out handlers.
     */
    private val loginSelectionDialog: LoginSelectionDialog by lazy { LoginSelectionDialog() }

    /**
     * A null stored cookie value and an empty one both count as logged out.
     */
    private fun hasLogin(): Boolean {
        val cookies = RetrofitClient.spCookie.get()
        return !(cookies == null || cookies.isEmpty())
    }

    /**
     * Every click handler is reassigned on each call, so the handlers always match the login state
     * read here.
     */
    private fun refreshLoginStatus() {
        val cookies = RetrofitClient.spCookie.get()
        Logger.logInfo("$cookies")
        if (cookies == null || cookies.isEmpty()) {
            layout.login = false
            layout.avatar = ""
            layout.onLoginClick = {
                val dialog = loginSelectionDialog
                dialog.setTitleText(dialog.str(2131689727))
                dialog.showDialog(fragmentManager)
            }
            layout.toEditInfoClick = {
                val dialog = loginSelectionDialog
                dialog.setTitleText(dialog.str(2131689727))
                dialog.showDialog(fragmentManager)
            }
            layout.onMyOrderClick = {
                showToast(layout.str(2131689924))
            }
            layout.onCouponClick = {
                showToast(layout.str(2131689922))
            }
            layout.onMyDowloadClick= {
                showToast(layout.str(2131689923))
            }
        } else {
            layout.login = true
            layout.onLoginClick = {

            }
            // The cast fails quietly when the host is not MainActivity, and the click then does
            // nothing.
            layout.onCouponClick = {
                val activity = context as? MainActivity
                activity?.let {
                    it.startActivity<WebViewActivity>("key_web_type" to JSBusinessType.PersonalCoupon,
                            "key_web_url" to ApiUrls.getMyCouponUrl())
                }
            }
            layout.toEditInfoClick = {
                activity?.let {
                    it.startActivity<EditInfoActivity>()
                }
            }
            layout.onMyOrderClick = {
                activity?.let {
                    it.startActivity<WebViewActivity>("key_web_type" to JSBusinessType.MyOrder,
                            "key_web_url" to ApiUrls.getOrderUrl(),
                            "key_web_title" to layout.str(2131689803))
                }
            }

            layout.onMyDowloadClick= {
                activity?.startActivity<ManagerActivity>()
            }
            layout.nickname = UserPrefs.getNickName()
            layout.userId = String.format(context?.str(2131689804) ?: "", UserPrefs.getId())
            layout.avatar = UserPrefs.getPhoto()
            // The result returns through getCouponCountSucceed; a failure leaves the shown count
            // untouched.
            presenter?.getCouponCount(UserPrefs.getId())
        }
    }

    override fun getCouponCountFailed(errorMsg: String) {

    }

    override fun getCouponCountSucceed(count: CouponCount?) {
        // A null count keeps whatever count was shown before.
        count?.let {
            layout.couponCount = it.couponCount
        }
    }

    override fun onResume() {
        super.onResume()
        refreshLoginStatus()
        updateRespond?.apply {
            // Example: with latestVersionCode 36, 35 < 36 holds, so the tip shows unless the cache
            // stores false under "key_personal_new_version_tip_36".
            val currentClient = 35
            val apiClientInternal = latestVersionCode
            val needAlert = currentClient < apiClientInternal
            layout.newVersionTipVisible = needAlert
                    && CacheManager.instance.getBoolean("key_personal_new_version_tip_" + apiClientInternal, true)
        }

        // 根据多词开关决定是否展示个人中心【我的词汇】模块
        if (hasLogin()) {
            // The menu is hidden first and shown only if the asynchronous result reports word
            // true; errors are swallowed, so it then stays hidden.
            layout.myWordMenu.visibility = View.GONE
            PersonalRepo.wordMenuVisible
                    .subscribe({
                        layout.myWordMenu.visibility = if (it?.data?.word == true) View.VISIBLE else View.GONE
                    }, {})
        } else {
            layout.myWordMenu.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        // The page view is recorded each time the fragment stops.
        AnalyticsTracker.instance.trackPageView("personal_page")
    }

    fun onLogout() {
        // Cookies and prefs are cleared before refreshLoginStatus so that it takes the logged-out
        // branch.
        RetrofitClient.cookieJar.clear()
        AgentWebConfig.removeAllCookies()
        UserPrefs.clear()
        refreshLoginStatus()
        AnalyticsTracker.instance.flush()
        // The logged-out branch never resets the coupon count, so it is zeroed here.
        layout.couponCount = 0
        HomeClassLastLearnCache.get().clearn()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (isVisibleToUser)
            refreshLoginStatus()
    }

    /**
     * Must be called before the first refresh, or that refresh skips the coupon request.
     */
    override fun setPresenter(presenter: PersonalContract.Presenter) {
        this.presenter = presenter
    }
}
