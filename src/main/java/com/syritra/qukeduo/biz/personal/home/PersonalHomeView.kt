package com.syritra.qukeduo.biz.personal.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.router.FlutterRouter
import com.syritra.qukeduo.biz.personal.R
import com.syritra.qukeduo.biz.personal.about.AboutActivity
import com.syritra.qukeduo.biz.personal.account.AccountManageActivity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.network.base.enums.PageName
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import unnamed.ColorUtils

class PersonalHomeView {
    companion object {
        /**
         * Every click event is reported under this page name. Each entry below names one clicked
         * element. Both edit-info entries share one element name, so their clicks are counted
         * together.
         */
        private const val TRACK_PERSONAL_PAGE = "personal_page"
        private const val TRACK_CLICK_MY_ORDER = "personal_page_my_order"
        private const val TRACK_CLICK_EDIT_INFO = "personal_page_edit_info"
        private const val TRACK_CLICK_LOGIN = "personal_page_login"
        private const val TRACK_CLICK_ACCOUNT_MANAGE = "personal_page_account_manage"
        private const val TRACK_CLICK_MY_DOWNLOAD = "personal_page_my_download"
        private const val TRACK_CLICK_MY_COUPON = "personal_page_my_coupon"
        private const val TRACK_CLICK_COMMON_PROBLEM = "personal_page_common_problem"
        private const val TRACK_CLICK_FEED_BACK = "personal_page_feedback"
        private const val TRACK_CLICK_ABOUT = "personal_page_about"
        private const val TRACK_CLICK_VERSION_MANAGE = "personal_page_version_manage"
    }

    /**
     * Default for every click action, so a click before a real action is assigned does nothing.
     */
    private val noOpAction = {}
    /**
     * Applies a fixed color and size to any TextView passed in. TextView.textSize is set in scaled
     * pixels, so 14f is 14sp.
     */
    private val textStyler: (TextView) -> Unit = {
        it.textColor = ColorUtils.parseColor("#D8D8D8")
        it.textSize = 14f
    }
    /**
     * Starts out reporting logged-out, so until replaced, any check through isLogin() answers
     * false.
     */
    private var loginChecker: () -> Boolean = { false }
    private var login: () -> Unit = noOpAction

    private var editInfo: () -> Unit = noOpAction

    private var myOrder: () -> Unit = noOpAction

    private var myDownload: () -> Unit = noOpAction

    private var myCoupon: () -> Unit = noOpAction

    private var versionManage: () -> Unit = noOpAction

    /**
     * Evaluated on every call, so a click always sees the current login state.
     */
    fun isLogin(): Boolean {
        return loginChecker.invoke()
    }

    /** Listener of clicking the login entry */
    fun loginAction(): () -> Unit {
        return login
    }

    /** Listener of clicking the edit info entry */
    fun editInfoAction(): () -> Unit {
        return editInfo
    }

    /** Listener of clicking my order button */
    fun myOrderAction(): () -> Unit {
        return myOrder
    }

    /** Listener of clicking my download button */
    fun myDownloadAction(): () -> Unit {
        return myDownload
    }

    /** Listener of clicking my coupon button */
    fun myCouponAction(): () -> Unit {
        return myCoupon
    }

    /** Listener of clicking version manage button */
    fun versionManageAction(): () -> Unit {
        return versionManage
    }

    /**
     * Entries are built as classes implementing (View) -> Unit so they can be wrapped by
     * FunctionClickListener.
     */
    class AccountManageClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // Opens account management only for a logged-in user. Otherwise it shows a toast
            // asking the user to log in.
            if (outer.isLogin()) {
                (context as? Activity)?.startActivity<AccountManageActivity>()
            } else {
                // The toast text is read through frameLayout's resources but shown through
                // withContext.
                withContext.toast(frameLayout.str(R.string.syritra_qukeduo_toast_login_to_look_account_manage))
            }
            // Recorded whether or not the user is logged in, and whether or not an activity was
            // started.
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_ACCOUNT_MANAGE)
        }
    }

    class FeedbackClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // These key strings must match the ones the webview route reads. The URL is the API
            // host plus "/app/feedback".
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.Feedback)
                .withString("key_web_url", UrlConfig.instance.getApiHost() + "/app/feedback")
                .withString("key_web_title", frameLayout.str(R.string.syritra_qukeduo_personal_txt_feedback))
                .navigation(context)
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_FEED_BACK)
        }
    }

    class AboutClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        /**
         * If context is not an Activity, nothing opens, but the click is still tracked.
         */
        override fun invoke(p1: View) {
            (context as? Activity)?.startActivity<AboutActivity>()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_ABOUT)
        }
    }

    class VersionManageClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // The action is fetched at click time, so a later reassignment takes effect. If it
            // throws, the tracking call is skipped.
            outer.versionManageAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_VERSION_MANAGE)
        }
    }

    class LoginClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {

        override fun invoke(p1: View) {
            // The action runs before tracking, so an exception here skips the tracking call.
            outer.loginAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_LOGIN)
        }

    }

    class EditInfoClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            outer.editInfoAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
        }

    }

    class LogoutAction(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : () -> Unit {
        override fun invoke() {
            FlutterRouter.routeToMyWords(context)
        }

    }

    /**
     * A second entry point to the same edit-info action, with the same tracking element.
     */
    class EditInfoShortcutClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            outer.editInfoAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_EDIT_INFO)
        }
    }

    class MyOrderClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            outer.myOrderAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_ORDER)
        }

    }

    class MyDownloadClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            outer.myDownloadAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_DOWNLOAD)
        }

    }

    class MyCouponClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            outer.myCouponAction().invoke()
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_MY_COUPON)
        }

    }

    class PaidRecommendClick(
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Passes no key_web_title, unlike the feedback and common-problem pages.
            ARouter.getInstance()
                .build("/app/pager/webview")
                .withString("key_web_url", UrlConfig.instance.getDistributionRecommendUrl())
                .withSerializable("key_web_type", PageName.PaidRecommend)
                .navigation(context)
        }

    }

    class CommonProblemClick(
        private val frameLayout: _FrameLayout,
        private val frameLayoutInlined: _FrameLayout,
        private val withContext: Context,
        private val outer: PersonalHomeView,
        private val context: Context,
    ) : (View) -> Unit {
        override fun invoke(p1: View) {
            // Same route and keys as the feedback page, but the path is "/app/problem".
            ARouter.getInstance().build("/app/pager/webview")
                .withSerializable("key_web_type", PageName.CommonProblem)
                .withString("key_web_url", UrlConfig.instance.getApiHost() + "/app/problem")
                .withString("key_web_title", frameLayout.str(R.string.syritra_qukeduo_personal_txt_common_problem))
                .navigation(context)
            BuriedPoint.trackClickElement(TRACK_PERSONAL_PAGE, TRACK_CLICK_COMMON_PROBLEM)
        }

    }

}
