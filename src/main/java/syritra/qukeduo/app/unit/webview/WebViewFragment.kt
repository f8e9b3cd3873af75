/*
 * Hosts an AgentWeb WebView inside a fragment, loads targetUrl after copying a stored login cookie
 * into the WebView, and exposes JSCallNativeInterface to page scripts as "nativeJSBridge". start()
 * must run first: it registers with EventBus, asks the presenter for user info, builds AgentWeb
 * into the container made in init, then loads the URL. targetType picks page-specific behaviour:
 * title handling, analytics on stop, a JS refresh on resume and reloads after login events. Native
 * results go back to the page through callbackJsMethod; toLogin and goAddressPage store the page's
 * callback name in callBack.
 */
package syritra.qukeduo.app.unit.webview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.alibaba.android.arouter.launcher.ARouter
import com.just.agentweb.AgentWeb
import com.just.agentweb.BaseIndicatorView
import com.syritra.qukeduo.basebusiness.config.UrlConfig
import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.biz.personal.address.EditAddressInfoActivity
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.dialog.share.ShareDialog
import com.syritra.qukeduo.homepage.pay.cookie.syncCookie
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.login.api.LoginRepository
import com.syritra.qukeduo.network.base.LogoutEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.network.base.enums.LoginType
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.network.client.RetrofitClient
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.content.ShareWeb
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.starpayqkd.h5.H5PayBridge
import dev.zalvilin.app.tool.qkd.file.preview.FilePreviewManager
import dev.zalvilin.app.tool.qkd.file.preview.manager.IOnShareClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import syritra.qukeduo.app.R
import syritra.qukeduo.app.unit.main.UserInfoRespond
import syritra.qukeduo.app.unit.test.UrlSwitcherActivity
import syritra.qukeduo.app.a.JsonHelper

class WebViewFragment : BaseFragment(), WebViewContract.View {

    /**
     * Every call goes through ?., so without a presenter the fragment still loads but never
     * fetches user info.
     */
    private var presenter: WebViewContract.Presenter? = null
    override fun setPresenter(presenter: WebViewContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Assigned only in start() when activity is non-null, so any method reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var agentWeb: AgentWeb

    /**
     * Read by start() for loading and by syncCookie() for the origin; a blank value skips the
     * per-origin cookie sync.
     */
    var targetUrl: String? = ""
    /**
     * When not blank it replaces the page's own title, except on the password-related pages.
     */
    var targetTitle: String? = ""
    private lateinit var webViewContainer: LinearLayout

    /**
     * Holds the JavaScript function name the page passed to toLogin or goAddressPage, kept for a
     * later reply.
     */
    var callBack: String? = null

    private val loginSelectionDialog: LoginSelectionDialog by lazy { LoginSelectionDialog() }

    private val shareDialog: ShareDialog by lazy { ShareDialog() }

    var targetType: PageName? = null
    /**
     * JSON of the last successful user-info response; stays empty if every request fails.
     */
    var userInfo: String = ""

    init {
        // Builds a relative layout wrapping a full-size linear container, which start() hands to
        // AgentWeb as its parent.
        generateView {
            relativeLayout {
                webViewContainer = linearLayout {
                    lparams {
                        width = matchParent
                        height = matchParent
                    }
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()
        when (targetType) {

            // Runs on every resume, so the coupon page's list is refreshed by the page's
            // getCouponList after the user returns from another screen.
            PageName.PersonalCoupon -> callJsMethod("getCouponList")
            else -> {}
        }
    }

    override fun onStop() {
        super.onStop()
        // Sends one analytics event per page type each time the fragment stops; other types send
        // nothing.
        when (targetType) {
            PageName.PersonalCoupon -> {
                BuriedPoint.trackEvent("my_coupon_page")
            }
            PageName.MyOrder -> {
                BuriedPoint.trackEvent("my_order_page")
            }
            PageName.CommonProblem -> {
                BuriedPoint.trackEvent("common_problem_page")
            }
            PageName.Feedback -> {
                BuriedPoint.trackEvent("feedback_page")
            }
            else -> {}
        }
    }
    /**
     * Created in start() after AgentWeb is built; the progress indicator uses it to close its
     * dialog.
     */
    var jsInterface: JSCallNativeInterface? = null
    override fun onDestroyView() {
        // Tears down the WebView and unregisters from EventBus, pairing the register call in
        // start().
        agentWeb.webLifeCycle.onDestroy()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun start() {
        EventBus.getDefault().register(this)
        presenter?.subscribe()
        presenter?.getUserInfo()
        activity?.let {
            agentWeb = AgentWeb.with(it)
                .setAgentWebParent(webViewContainer, LinearLayout.LayoutParams(-1, -1))
                .setCustomIndicator(object : BaseIndicatorView(activity) {
                    // Zero-size layout params hide the indicator while it still receives progress
                    // callbacks.
                    override fun offerLayoutParams() = FrameLayout.LayoutParams(0, 0)

                    override fun setProgress(newProgress: Int) {
                        super.setProgress(newProgress)
                        // 100 means loading finished; jsInterface may still be null this early,
                        // hence the safe call.
                        if (newProgress >= 100) {
                            jsInterface?.closeDialog()
                        }
                    }
                })
                .setWebViewClient(ImageCacheWebViewClient())
                .setWebChromeClient(object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        view?.apply {
                            isHorizontalScrollBarEnabled = false
                            isVerticalScrollBarEnabled = false
                        }
                        // Password and account-removal pages always show the page's own title and
                        // ignore targetTitle.
                        when (targetType) {
                            PageName.SettingPassword,
                            PageName.ForgetPassword,
                            PageName.UnregisteredAccount -> {
                                setTitle(title)
                                return
                            }
                            else -> {}
                        }
                        // Otherwise targetTitle wins when set; with targetTitle "" and page title
                        // "Orders" the bar shows "Orders".
                        val h5Title = when {
                            targetTitle.isNullOrBlank() -> title.toString()
                            else -> targetTitle.toString()
                        }
                        setTitle(h5Title)
                    }
                })
                .createAgentWeb()
                .ready()
                .get()

        }



        // Removes these named JavaScript interfaces and turns off file access before any page is
        // loaded.
        agentWeb.webCreator.webView.apply {
            removeJavascriptInterface("searchBoxJavaBridge_")
            removeJavascriptInterface("accessibility")
            removeJavascriptInterface("accessibilityTraversal")

            settings.allowFileAccess = false

        }
        Logger.info("targetUrl = $targetUrl")
        jsInterface = JSCallNativeInterface(this)
        agentWeb.jsInterfaceHolder.addJavaObject("nativeJSBridge", jsInterface)

        // Runs before loadUrl so the first request already carries the cookie.
        syncCookie()
        agentWeb.urlLoader.loadUrl(targetUrl)

        /**
         * app webview useragent
         */
        agentWeb.agentWebSettings.webSettings.userAgentString = UserAgentInterceptor.getUserAgent()

        // Sets up the payment bridge on the same WebView after loading has started.
        H5PayBridge.setupWebView(agentWeb.webCreator.webView)
    }

    fun setTitle(title: String?) {
        // A null title leaves the bar unchanged, and hosts that are not a BaseActivity are
        // ignored.
        if (title == null) return
        (activity as? BaseActivity)?.run {
            titleBar.titleText = title
        }
    }

    public fun syncCookie() {
        // Only the first stored cookie is used, as name=value; name "token" with value "abc" gives
        // "token=abc".
        val cookie = RetrofitClient.spCookie.loadAll().firstOrNull()?.let {
            it.name() + "=" + it.value()
        }
        Logger.debug("webDebug", "cookie loaded = ${!cookie.isNullOrBlank()}")
        if (cookie.isNullOrBlank())
            return
        if (targetUrl.isNullOrBlank())
            return
        val host = Uri.parse(targetUrl).host
        val scheme = Uri.parse(targetUrl).scheme
        Logger.debug("webDebug", "host = $host 、 scheme = $scheme")
        agentWeb.run {
            // all domain
            webCreator.webView.syncCookie(UrlConfig.h5Host, cookie)
            webCreator.webView.syncCookie(UrlConfig.apiHost, cookie)
            // app target domain
            webCreator.webView.syncCookie("${scheme}://$host", cookie)
            // Production stops after the H5, API and target origins; other environments also sync
            // every TestHosts entry whose type is 1.
            if (UrlConfig.isProductionEnvironment())
                return@run
            // all test domain
            UrlSwitcherActivity.TestHosts.values()
                .filter { it.type == 1 }
                .forEach { webCreator.webView.syncCookie(it.hostName, cookie) }
        }
    }


    fun toLogin(json: String?, callBack: String?) {
        // The callback name is stored before the login flow starts.
        this.callBack = callBack
        RefreshEvent().send()

        try {
            // Null or malformed JSON, or a missing "type", throws and falls through to the catch,
            // which shows the login selection dialog.
            val type = JSONObject(json).getInt("type")
            // Password and Phone open the same route with different key_login_type values, WeiXin
            // requests a WeChat login, and any other type shows the selection dialog.
            if (type == LoginType.Password.type) {
                ARouter.getInstance().build("/login/pager/login")
                    .withInt("key_login_type", LoginType.Password.type)
                    .navigation()
            } else if (type == LoginType.Phone.type) {
                ARouter.getInstance().build("/login/pager/login")
                    .withInt("key_login_type", LoginType.Phone.type)
                    .navigation()
            } else if (type == LoginType.WeiXin.type) {
                LoginRepository.requestWechatLogin(
                    "snsapi_userinfo",
                    "wechat_login"
                )
            } else {
                loginSelectionDialog.showDialog(fragmentManager)
            }
        } catch (ex: Exception) {
            loginSelectionDialog.showDialog(fragmentManager)
        }
    }

    fun goAddressPage(orderId: String, callBack: String?) {
        this.callBack = callBack
        // Does nothing when the fragment is detached; this class's onActivityResult ignores any
        // result.
        activity?.let {
            it.startActivity<EditAddressInfoActivity>(
                "key_my_order_add_address" to orderId
            )
        }
    }


    /**
     * open file preview page
     */
    fun requestOpenFilePreviewPage(title: String, url: String, pageTitle: String) {
        // activity!! requires the fragment to be attached; the viewer's share button offers only
        // WeChat file sharing.
        FilePreviewManager.startFilePreviewer(
            activity!!,
            url,
            title,
            pageTitle,
            object : IOnShareClick {
                override fun onShareClick(
                    activity: Activity,
                    path: String,
                    title: String
                ) {
                    SimpleShareDialog(activity).setShareTypes(
                        ShareHandler.ShareType.WX
                    ).setShareFile(path, title)
                        .show()
                }
            }
        )
    }


    fun setShareInfo(params: String) {
        // The JSON is parsed into ShareWeb before the context check; the dialog offers WeChat chat
        // and timeline with a fixed description and thumbnail.
        val shareInfo = JsonHelper.fromJson(params, ShareWeb::class.java)
        context?.let { context ->
            SimpleShareDialog(activity!!)
                .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
                .setShareLinkBitmap(
                    shareInfo.shareUrl,
                    shareInfo.shareTitle,
                    str(R.string.syritra_qukeduo_share_description),
                    ContextCompat.getDrawable(context, R.drawable.icon_share_thumb)?.toBitmap()!!
                ).show()
        }
    }

    /**
     * handle webView onBackPressed
     */
    fun onBackPressed() {
        when {
            // Back walks the WebView history first and finishes the activity only when there is
            // none.
            agentWeb.webCreator.webView.canGoBack() -> agentWeb.back()
            else -> activity?.finish()
        }
    }

    fun callbackJsMethod(
        method: String?,
        fromMethod: String,
        code: Int = 0,
        msg: String = "",
        result: String = ""
    ) {
        // A blank callback name means the page asked for no reply, so nothing is sent.
        if (method.isNullOrBlank()) return
        // The result is wrapped as CallbackJSResult and passed to the JS function as one JSON
        // argument; by default code is 0 and msg and result are empty.
        val callbackInfo = CallbackJSResult(fromMethod, code, msg, result)
        agentWeb.jsAccessEntrace.quickCallJs(method, JsonHelper.toJson(callbackInfo))
    }

    fun callJsMethod(method: String?) {
        if (method.isNullOrBlank()) return
        // Calls the named JS function with no arguments.
        agentWeb.jsAccessEntrace.quickCallJs(method)
    }

    override fun getUserInfoSucceed(respond: UserInfoRespond?) {
        // A null response leaves the previous userInfo unchanged.
        respond?.let {
            userInfo = JsonHelper.toJson(it)
        }
    }

    /**
     * Failure is ignored; userInfo keeps its previous value.
     */
    override fun getUserInfoFailed(errorMsg: String?) {
    }

    fun loginSucEvent() {
        // Reloads Distribution, PaidRecommend and TermDetail pages after login; unlike the
        // LogoutEvent handler it does not resync the cookie first.
        when (targetType) {

            PageName.Distribution,
            PageName.PaidRecommend
            -> {
                agentWeb.webCreator.webView.reload()
            }

            PageName.TermDetail -> {
                agentWeb.webCreator.webView.reload()
            }

            else -> {}
        }
    }


    //没有绑定手机号登录监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSucWithNoBindNumber(data: LogoutEvent) {
        Log.i("mmm", "没绑定手机号监听")
        // Delivered on the main thread; the two listed pages resync the cookie before reloading so
        // the page sees the new session.
        when (targetType) {

            PageName.Distribution,
            PageName.PaidRecommend
            -> {
                syncCookie()
                agentWeb.webCreator.webView.reload()
            }

            else -> {}
        }
    }

    /**
显示分享action
     */
    fun showShareAction(click: View.OnClickListener) {
        // The cast requires the host to be a WebViewActivity, else it throws ClassCastException;
        // the title bar's right button then forwards its click to the listener with titleBar as
        // the view.
        val webViewActivity= activity as WebViewActivity
        webViewActivity.run {
            titleBar.rightBtnIconRes = R.drawable.icon_share_black
            titleBar.rightAreaVisibility = View.VISIBLE
            titleBar.onRightClick = {
                click.onClick(titleBar)
            }

        }

    }

    /**
    隐藏分享action
     */
    fun hideShareAction(){
        // Uses the same WebViewActivity cast and hides the right area that showShareAction
        // revealed.
        val webViewActivity= activity as WebViewActivity
        webViewActivity.run {
            titleBar.rightAreaVisibility = View.GONE
        }
    }

    /**
     * Empty override, so activity results are not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }


}
