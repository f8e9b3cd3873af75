/*
 * Bridges calls from a WebView page's JavaScript to native actions. A single exposed entry point
 * takes a method name, an optional JSON params string and an optional JS callback name, moves to
 * the UI thread, and dispatches on the name. Many names are handled inline by reading params with
 * fastjson and calling routing, share, pay, clipboard or calendar helpers. Names not matched
 * inline go to a method factory, whose handler answers by having the fragment call the named JS
 * callback. Building the instance asks the factory's "requestShowLoading" handler to show loading,
 * and closeDialog runs "requestHiddenLoading"; all other state lives in the owning fragment.
 */
package syritra.qukeduo.app.unit.webview

import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.syritra.qukeduo.basebusiness.customview.calendar.CalendarRemindManager
import com.syritra.qukeduo.basebusiness.joinwxgroup.WxGroupJoiner
import com.syritra.qukeduo.basebusiness.module.utils.WxAppUtils
import com.syritra.qukeduo.basebusiness.unit.utils.PlayerPageRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.ImageSaver
import com.syritra.qukeduo.core.ClipboardUtils
import syritra.qukeduo.app.a.JsonHelper
import com.blankj.utilcode.util.Utils
import com.syritra.qukeduo.dialog.wxsubscribe.business.WechatSubscribeLauncher
import com.syritra.qukeduo.homepage.pay.PayLauncher
import com.syritra.qukeduo.homepage.pay.PaySucResponse
import com.syritra.qukeduo.link.startActivity
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.PostEvent
import com.syritra.qukeduo.network.base.RefreshEvent
import com.syritra.qukeduo.network.base.enums.BridgeMethod
import com.syritra.qukeduo.network.base.enums.TabType
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.share.util.ShareUtil
import com.syritra.qukeduo.storage.user.UserCache
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject
import syritra.qukeduo.app.a.ShareTargetParser
import syritra.qukeduo.app.unit.webview.jsmethod.JsMethodCallBack
import syritra.qukeduo.app.unit.webview.jsmethods.WebViewJsMethodFactory

/**
 * Every action reads the fragment's activity, which is null while the fragment is detached, so
 * most paths end quietly in that case.
 */
class JSCallNativeInterface(private val fragment: WebViewFragment) {

    /**
     * Serves both the loading show/hide calls and any bridge name not matched in callFromJS;
     * createMethod may return null, which every caller tolerates through a safe call.
     */
    private val mMethodFactory = WebViewJsMethodFactory()

    /**
     * Runs at construction, so if the fragment has no activity yet the loading indicator is not
     * shown.
     */
    init {
        showDialog()
    }

    @JavascriptInterface
    fun callFromJS(method: String, params: String? = null, jsCallbackName: String? = null) {
        Logger.info("JSCallNativeInterface", "method : $method | pms = $params")
        // A detached fragment drops the call here, and no JS callback is ever answered.
        val activity = fragment.activity ?: return
        activity.runOnUiThread {
            when (method) {
                BridgeMethod.Back.method -> {
                    // Without a callback name, Back acts at once. With one, a lambda is stored on
                    // the WebViewActivity's returnBackEvent, so a later back action calls the JS
                    // callback instead. A host that is not a WebViewActivity makes the safe cast
                    // null, and nothing is stored.
                    if (jsCallbackName.isNullOrBlank()) {
                        fragment.onBackPressed()
                        // Leaves only the posted lambda, not callFromJS.
                        return@runOnUiThread
                    }
                    val webActivity = fragment.activity as? WebViewActivity
                    webActivity?.returnBackEvent = {
                        fragment.callJsMethod(jsCallbackName)
                    }
                }
                BridgeMethod.Navigate.method -> {
                    openPage(params)
                }
                BridgeMethod.Login.method -> {
                    login(params, jsCallbackName)
                }
                BridgeMethod.GetUserInfo.method -> {
                    getUserInfo(method, jsCallbackName)
                }
                BridgeMethod.Share.method -> {
                    setShareInfo(params)
                }
                BridgeMethod.SetAddress.method -> {
                    goAddressPage(params, jsCallbackName)
                }
                BridgeMethod.SetTitle.method -> {
                    setTitle(params)
                }
                BridgeMethod.Logout.method -> {
                    logout()
                }
                BridgeMethod.Close.method -> {
                    close()
                }
                BridgeMethod.SimpleShare.method -> {
                    // SimpleShare, RequestBuried and RequestSetNavShare all ignore a null params
                    // string.
                    if (params != null) {
                        showSimpleShareDialog(params)
                    }
                }
                BridgeMethod.RequestBuried.method -> {
                    if (params != null) {
                        BuriedPoint.trackRawEvent(params)
                    }
                }
                BridgeMethod.RequestSetNavShare.method -> {
                    if (params != null) {
                        // The click listener captures this exact params string, so the share
                        // dialog opens later with the data given at registration time.
                        fragment.showShareAction(
                            View.OnClickListener {
                                showSimpleShareDialog(params)
                            }
                        )
                    }
                }
                "requestOpenFilePreviewPage" -> {
                    // The three required keys are checked in requestOpenFilePreviewPage; this
                    // guard only screens out null.
                    if (params != null) {
                        requestOpenFilePreviewPage(params)
                    }
                }
                BridgeMethod.WechatSubscribe.method -> {
                    params?.let {
                        // The raw params string goes straight to the launcher, and the sheet is
                        // shown in the fragment's child fragment manager under the tag "web_page".
                        WechatSubscribeLauncher(it)
                            .show2(fragment.childFragmentManager, "web_page")
                    }
                }
                "requestOpenPay" -> {
                    // Params are passed through unparsed, even when null, so PayLauncher decides
                    // how to read them.
                    PayLauncher.startPayFromJs(
                        activity = activity,
                        agentWeb = fragment.agentWeb,
                        paramsString = params
                    )
                }
                "requestOpenLive" -> {
                    // The string is parsed once per field, and the safe calls treat a null parse
                    // result as missing fields. type defaults to 1, so {"liveId":"a","termId":"b"}
                    // opens openTermLive("a","b",1).
                    val liveId = JSON.parseObject(params)?.getString("liveId")
                    val termId = JSON.parseObject(params)?.getString("termId")
                    val room = JSON.parseObject(params)?.getInteger("type") ?: 1
                    // Both IDs are required; if either is missing, nothing opens and JS gets no
                    // reply.
                    if (liveId.isNullOrEmpty() || termId.isNullOrEmpty()) {
                        return@runOnUiThread
                    }
                    activity?.let {
                        PlayerPageRouter.get(it)
                                .openTermLive(liveId, termId, room)
                    }
                }
                "requestOpenLivePlayBack" -> {
                    // Playback reads only liveId and termId; no room type is passed.
                    val liveId = JSON.parseObject(params)?.getString("liveId")
                    val termId = JSON.parseObject(params)?.getString("termId")
                    if (liveId.isNullOrEmpty() || termId.isNullOrEmpty()) {
                        return@runOnUiThread
                    }
                    activity?.let {
                        PlayerPageRouter.get(it)
                                .openLiveWithTerm(liveId, termId)
                    }
                }
                "requestOpenLesson" -> {
                    val lessonParams = JSON.parseObject(params)
                    if (lessonParams != null) {
                        val lessonId = lessonParams.getString("lessonId")
                        val termId = lessonParams.getString("termId")
                        // isNullOrBlank also rejects IDs that contain only whitespace, while the
                        // live branches above reject only null or empty.
                        if (!lessonId.isNullOrBlank() && !termId.isNullOrBlank()) {
                            activity?.let {
                                PlayerPageRouter.get(it)
                                    .playLessonByStatus(lessonId, termId, true)
                            }
                        }
                    }
                }
                "requestOpenWeChatMini" -> {
                    val lessonParams = JSON.parseObject(params)
                    if (lessonParams != null) {
                        val userName = lessonParams.getString("userName")
                        val path = lessonParams.getString("path")
                        // Both userName and path must be non-blank before the mini program is
                        // launched.
                        if (!userName.isNullOrBlank() && !path.isNullOrBlank()) {
                            ShareUtil.launchMiniProgram(
                                userName,
                                path
                            )
                        }
                    }
                }
                "requestSavePicture" -> {
                    val saveQrBean = JSON.parseObject(params)
                    if (saveQrBean != null) {
                        saveQrBean.getString("url")?.let {
                            // isSubscribe=false separates a plain save from the save-and-scan
                            // branch below, which passes true for the same url key.
                            WxGroupJoiner.requestSaveQr(
                                activity = activity,
                                url = it,
                                isSubscribe = false
                            )
                        }
                    }
                }
                "requestOpenWeChatScan" -> {
                    // Uses the application context from Utils.getApp rather than the activity.
                    WxAppUtils.openWxScan(Utils.getApp())
                }
                "requestSavePictureAndOpenWeChatScan" -> {
                    val saveQrBean = JSON.parseObject(params)
                    if (saveQrBean != null) {
                        saveQrBean.getString("url")?.let {
                            WxGroupJoiner.requestSaveQr(
                                activity = activity,
                                url = it,
                                isSubscribe = true
                            )
                        }
                    }
                }
                "requestHiddenNavShare" -> {
                    // 隐藏分享
                    fragment.hideShareAction()
                }
                "requestBindPhoneSync" -> {
                    // 同步绑定的手机号
                    val syncPhone = JSON.parseObject(params)
                    if (syncPhone != null) {
                        syncPhone.getString("phone")?.let {
                            // Runs only when a "phone" key is present. It stores the phone,
                            // re-tags crash reports with the cached user id, then sends a
                            // PostEvent tagged "js".
                            UserCache.phone = it
                            CrashReport.setUserId(UserCache.getId().toString())
                            PostEvent("js").send()
                        }
                    }
                }
                "requestCopy" -> {
                    // 复制内容
                    val copyJson = JSON.parseObject(params)
                    if (copyJson != null) {
                        copyJson.getString("content")?.let {
                            // Copies the value of the "content" key; a missing key copies nothing.
                            ClipboardUtils.copyToClipboard(activity, it)
                        }
                    }
                }
                "requestOpenWeChatJoinGroup" -> {
                    // 打开微信群
                    WxAppUtils.openWx(activity)
                }
                "requestCalendarReminderIsShow" -> {
                    // 是否显示日历提醒
                    jsCallbackName?.let {
                        // Replies synchronously through agentWeb with the string "1" when a
                        // reminder should show and "0" otherwise. With no callback name, no reply
                        // is sent.
                        fragment.agentWeb.jsAccessEntrace.quickCallJs(
                            it,
                            (if (CalendarRemindManager.shouldRemind()) 1 else 0).toString()
                        )
                    }
                }
                "requestCalendarReminderShow" -> {
                    // 展示日历提示，回调结果取反后传给 JS
                    CalendarRemindManager.showRemindDialog(activity, true) { result ->
                        jsCallbackName?.let {
                            // The reply is sent only when showRemindDialog invokes this lambda,
                            // not when the branch returns.
                            fragment.agentWeb.jsAccessEntrace.quickCallJs(
                                it, (if (result) 0 else 1).toString()
                            )
                        }
                    }
                }
                "paySuccess" -> {
                    // parseParams yields null for blank or unparsable params, so the when matches
                    // nothing. Only productType "compose" navigates, opening the main page forced
                    // to the MyClass tab.
                    val paySucResponse = parseParams(params, PaySucResponse::class.java)
                    when (paySucResponse?.productType) {
                        "compose" -> {
                            // 合购支付成功，跳转至主页 MyClass 标签
                            ARouter.getInstance().build("/app/pager/main").withInt(
                                "key_main_force_to_tab", TabType.MyClass.type
                            ).navigation()
                        }
                    }
                }
                else -> {
                    // An unknown name makes the factory return null and the call is ignored.
                    var jsMethod = mMethodFactory.createMethod(method)
                    jsMethod?.invoke(activity!!, method, params, object :
                        JsMethodCallBack<String> {
                        override fun onResult(result: String) {
                            // The handler's result string is not forwarded; JS is only notified
                            // through the callback name, which may be null.
                            fragment.callJsMethod(jsCallbackName)
                        }
                    })
                }
            }
        }
    }

    /**
     * Returns null for null or blank input and for any exception thrown by JsonHelper, so callers
     * cannot tell malformed JSON from absent params.
     */
    internal fun <T> parseParams(params: String?, clazz: Class<T>): T? {
        if (params.isNullOrBlank()){
            return null
        }
        var t: T? = null
        try {
            t = JsonHelper.fromJson(params, clazz)
        } catch (e: Exception) {
            // ignore
        }
        return t
    }

    /**
     * Parses with Gson and stops when platform is null or empty.
     */
    fun showSimpleShareDialog(jsPms: String) {
        Log.i("showSimpleShareDialog", "showSimpleShareDialog = $jsPms")
        val shareEntity = Gson().fromJson(jsPms, DistributionShareEntity::class.java)
        if (shareEntity.platform.isNullOrEmpty()) return

        val shareChannels = ShareTargetParser.toShareChannels(shareEntity.platform)
        fragment.activity!!.let {
            var shareDialog = SimpleShareDialog(it)
            // If the platform string converts to no known channels, the dialog falls back to its
            // default share types.
            if (shareChannels.isNullOrEmpty()) {
                shareDialog.useDefaultShareTypes()
            } else {
                shareDialog.setShareTypes(shareChannels)
            }
            // type "news" shares a link, with any null field replaced by an empty string. Every
            // other type shares an image decoded from shareImage after the
            // "data:image/png;base64," prefix is removed, leaving only the base64 payload.
            if (shareEntity.type == "news") {
                //分享链接
                shareDialog.setShareLink(
                    shareEntity.shareUrl ?: "",
                    shareEntity.shareTitle ?: "",
                    shareEntity.description ?: "",
                    shareEntity.cover ?: ""
                ).show()
            } else {
                //分享图片
                shareDialog.setShareImage(
                    ImageSaver.decodeBase64(
                        (shareEntity.shareImage?.replace("data:image/png;base64,", ""))
                    )
                ).show()
            }
        }
    }

    /**
     * Hands the fragment's userInfo to callbackJsMethod along with the bridge method name and the
     * callback name.
     */
    fun getUserInfo(method: String, jsCallbackName: String?) {
        Logger.error("getUserInfo = ${fragment.userInfo}")
        fragment.callbackJsMethod(jsCallbackName, method, result = fragment.userInfo)
    }

    /**
     * The callback name is handed to the fragment so the login flow can answer the page later.
     */
    private fun login(params: String?, jsCallbackName: String?){
        fragment.toLogin(params, jsCallbackName)
        Logger.error("login = $jsCallbackName")
    }

    /**
     * Blank params are ignored; otherwise the raw string goes to the fragment unparsed.
     */
    private fun setShareInfo(params: String?) {
        if (params.isNullOrBlank()) {
            return
        }
        fragment.setShareInfo(params)
        Logger.error("setShareInfo = $params")
    }

    private fun openPage(params: String?) {
        Logger.error("openPage = $params")
        if (params.isNullOrBlank()) {
            return
        }
        // optString with a null fallback turns a missing "url" key into null, which ends the call
        // before any navigation.
        val url = JSONObject(params).optString("url", null) ?: return
        fragment.activity?.let { it.startActivity(url) }
    }

    private fun goAddressPage(params: String?, jsCallbackName: String?) {
        if (params.isNullOrBlank()) {
            return
        }
        // A missing "orderId" ends the call; otherwise the fragment gets both the id and the
        // callback name for its reply.
        val orderId = JSONObject(params).optString("orderId", null) ?: return
        fragment.goAddressPage(orderId, jsCallbackName)
    }

    private fun requestOpenFilePreviewPage(params: String?){
        // All three keys must be present; a missing one drops the request without any reply to JS.
        val json = JSONObject(params)
        val title = json.optString("title", null) ?: return
        val url = json.optString("url", null) ?: return
        val pageTitle = json.optString("pageTitle", null) ?: return
        fragment.requestOpenFilePreviewPage(title, url, pageTitle)
    }

    private fun setTitle(params: String?){
        if (params.isNullOrBlank()) {
            return
        }
        // Only the "title" key is read; if it is absent, the current title is kept.
        val title = JSONObject(params).optString("title", null) ?: return
        fragment.setTitle(title)
    }

    private fun logout() {
        // Logout here only sends a RefreshEvent; no user state is cleared in this class.
        RefreshEvent().send()
    }

    private fun close() {
        // Finishes the whole hosting activity, not just the fragment.
        fragment.activity?.finish()
    }

    /**
     * Runs the factory's hide-loading handler with empty params and no callback. It does nothing
     * when the fragment is detached or no handler exists.
     */
    fun closeDialog(){
        fragment.activity?.let {
            var loadingMethod = mMethodFactory.createMethod("requestHiddenLoading")
            loadingMethod?.invoke<String>(it, "requestHiddenLoading", "", null)
        }
    }

    /**
     * Mirror of closeDialog and called from init; it shows loading through the factory's
     * "requestShowLoading" handler.
     */
    fun showDialog(){
        fragment.activity?.let {
            var loadingMethod = mMethodFactory.createMethod("requestShowLoading")
            loadingMethod?.invoke<String>(it, "requestShowLoading", "", null)
        }
    }

}
