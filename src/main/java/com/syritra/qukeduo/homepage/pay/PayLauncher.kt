/*
 * Starts the in-app payment flow for course products and for payment requests coming from a web
 * page. Each entry point builds a custom-parameter map and passes it through buildPayParams to add
 * device details. The map is serialized to JSON and handed to startStarPay, which validates the
 * ids, closes any StarPay activity still open and calls StarPay.pay with StarPayH5Activity.
 * Product paths first fetch pageKey, openId and unionId from PayRepository, the installment path
 * reads them from the passed property map, and the web path reads them from its JSON argument. A
 * shared timestamp throttles startPayByProduct and startPayFromJs, and failed fetches are routed
 * to handleError.
 */
package com.syritra.qukeduo.homepage.pay

import android.app.Activity
import android.app.Dialog
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.just.agentweb.AgentWeb
import com.syritra.library.starpay.PayMarker
import com.syritra.library.starpay.PayQueryCallback
import com.syritra.library.starpay.PayResultCallback
import com.syritra.library.starpay.StarPay
import com.syritra.qukeduo.bean.termdetail.InstallmentRespond
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.core.viewext.toast
import com.blankj.utilcode.util.Utils
import syritra.qukeduo.app.a.JsonHelper
import com.blankj.utilcode.util.NetworkUtils
import com.syritra.qukeduo.core.util.ToastUtil
import com.syritra.qukeduo.dialog.login.LoginSelectionDialog
import com.syritra.qukeduo.homepage.view.dialog.LessonListDialog
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.enums.LoginStatus
import com.syritra.qukeduo.network.client.MyObserver
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.view.card.TermCard
import com.syritra.starpayqkd.PayConfig

/**
 * 支付启动器
 */
object PayLauncher {

    /**
     * Time in milliseconds of the last accepted call to isClickAllowed. It starts at 0, so the
     * first call passes, and because the object is a singleton it is shared by startPayByProduct
     * and startPayFromJs.
     */
    private var lastClickTime = 0L

    /**
     * Resets StarPay state and finishes the activity StarPay currently reports, skipping finish
     * when that activity is already finishing or destroyed. startStarPay calls this before every
     * new payment, so the pay page from an earlier payment is closed first.
     */
    fun finishStarPayActivity() {
        StarPay.reset()
        StarPay.clearParams()
        StarPay.getActivity()?.apply {
            if (!isFinishing && !isDestroyed) {
                finish()
            }
        }
    }

    private fun isClickAllowed(): Boolean {
        // Accepts only when more than 1000 ms have passed since the last accepted call, and only
        // an accepted call moves the timestamp. With lastClickTime 5000, a call at 5800 gives 800
        // and is rejected, while one at 6001 gives 1001, is accepted and stores 6001. A gap of
        // exactly 1000 ms is rejected.
        return if(System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            true
        } else false
    }

    fun handleError(activity: Activity, error: ErrorEntity) {
        // -201 opens the login route in unbind state with the bind-phone dialog flag, -100 asks
        // the user to log in, and any other code only shows the error message as a toast.
        when (error.errCode) {
            -201 -> {
                ARouter.getInstance().build("/login/pager/login")
                    .withSerializable("key_login_status", LoginStatus.LOGIN_UNBIND)
                    .withBoolean("key_bind_phone_registered_dialog", true)
                    .navigation()
            }
            -100 -> {
                // The login dialog needs a FragmentManager, so for a plain Activity a -100 error
                // shows nothing.
                if (activity is FragmentActivity) {
                    LoginSelectionDialog().apply {
                        loginStatus = LoginStatus.NEED_LOGIN
                    }.showDialog(activity.supportFragmentManager)
                }
            }
            else -> {
                activity.toast(error.message)
            }
        }
    }

    /**
     * 启动星光支付
     *
     * @param activity 输入 Activity
     * @param pageKey 输入星光支付页面识别 Key
     * @param openId 输入星光用户 id
     * @param unionId 输入用户 unionId
     * @param customParamsString 输入与星光页面交互所用的自定义参数
     * @param callback 输入支付结果回调接口
     * @param businessCallback 输入业务回调接口
     */
    fun startStarPay(
        activity: Activity,
        pageKey: String?,
        openId: String?,
        unionId: String?,
        customParamsString: String?,
        callback: PayResultCallback,
        businessCallback: PayQueryCallback
    ) {
        // Logs the raw custom params before any check, so the entry appears even when the call is
        // rejected below.
        Logger.info("pay_test", customParamsString.toString())
        // A finishing or destroyed activity returns silently here, unlike the id checks below,
        // which show a toast.
        if (activity.isFinishing || activity.isDestroyed) return
        // Checks run in the order pageKey, unionId, openId and stop at the first blank one, so
        // only one toast appears even when several ids are missing.
        if (pageKey.isNullOrBlank()) {
            ToastUtil.show("pageKey不能为空")
            return
        }
        if (unionId.isNullOrBlank()) {
            ToastUtil.show("unionId不能为空")
            return
        }
        if (openId.isNullOrBlank()) {
            ToastUtil.show("openId不能为空")
            return
        }
        // Closes any StarPay activity left from an earlier payment before the new one starts.
        finishStarPayActivity()
        StarPay.pay(
            activity,
            pageKey,
            openId,
            unionId,
            customParamsString,
            callback,
            businessCallback,
            StarPayH5Activity::class.java
        )
        // Records whatever activity StarPay reports right after pay returns.
        Logger.info(
            "StarPayH5Activity_Starter",
            "StarPayH5Activity_Starter start|webActivity=${StarPay.getActivity()}"
        )
    }

    /**
     * 启动星光支付（按产品）
     *
     * @param activity 输入 Activity
     * @param isTermClass 输入是否需要用班级弹窗确认购买
     * @param id 输入产品 id
     * @param cps 输入产品 cps
     * @param productType 输入产品类型
     * @param property 分期信息
     */
    fun startPayByProduct(
        activity: Activity,
        isTermClass: Boolean,
        id: String,
        cps: Int,
        productType: String,
        property: Map<String, Any>?
    ) {
        // Returns before the throttle, so a call on a dead activity does not use up the 1000 ms
        // window.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        if (!isClickAllowed()) return
        // Only the Compose and Term product types start a payment. Any other productType string
        // does nothing, although the throttle window has already been taken.
        when (productType) {
            TermCard.ProductType.Compose.type -> {
                PayConfig.setDebug(false)
                startComposePay(activity, id, cps)
            }
            TermCard.ProductType.Term.type -> {
                PayConfig.setDebug(false)
                when {
                    // A non-null property map takes priority, so a term with installment data
                    // always goes to startInstallmentPay, whatever isTermClass says.
                    property != null -> startInstallmentPay(activity, id, cps, property)

                    isTermClass -> {
                        // 分班课程
                        startTermClassPay(activity, id, cps)
                    }

                    else -> {
                        // 正常学期课程
                        startNormalTermPay(activity, id, cps)
                    }
                }
            }
        }
    }

    /**
     * 学期分期支付
     */
    fun startInstallmentPay(
        activity: Activity,
        id: String,
        cps: Int,
        property: Map<String, Any>
    ) {
        Logger.info("StarPayH5Activity_Starter", "学期分期支付启动")
        // Copies property so the caller's map stays unchanged, then adds cps, overwriting any cps
        // key already in property.
        val customParamsMap = property.toMutableMap().apply {
            put("cps", cps)
        }
        // 自定义参数（其中包含分期参数）
        val customParamsMapForPay = buildPayParams(customParamsMap)
        // The installment entry must be a String holding JSON. If it is missing or of another
        // type, the let block is skipped, no payment starts and no message is shown.
        val customParamsString = customParamsMapForPay["installment"] as? String

        customParamsString?.let {
            // The parsed InstallmentRespond supplies pageKey, openId and unionId, so this path
            // needs no network fetch.
            val installmentRespond = JsonHelper.fromJson(it, InstallmentRespond::class.java)
            // The raw installment JSON is replaced by its itemId under sellPageItemId. For
            // example, property {installment: "…", x: 1} with cps 2 yields {x: 1, cps: 2,
            // userAgent, deviceId, ip, sellPageItemId: itemId}.
            customParamsMapForPay.remove("installment")
            customParamsMapForPay.put("sellPageItemId", installmentRespond.itemId)
            val customParamsStringForPay = JsonHelper.toJson(customParamsMapForPay)
            startStarPay(
                activity,
                installmentRespond.pageKey,
                installmentRespond.openId,
                installmentRespond.unionId,
                customParamsStringForPay,
                object : H5PayStarter(activity) {
                    // Keeps the base error handling and adds a failure tracking event with the
                    // term id in the first id slot.
                    override fun onError(errCode: Int, message: String?) {
                        super.onError(errCode, message)
                        BuriedPoint.trackPayTerm("fail", id, null, TermCard.ProductType.Term.type, cps, false)
                    }
                },
                PayH5Bridge(activity)
            )
            Logger.debug("StarPayH5Activity_Starter start|webActivity=${StarPay.getActivity()},installmentInfo = $installmentRespond,installmentJson = $customParamsStringForPay")
        }
    }

    /**
     * 联报支付启动
     */
    fun startComposePay(activity: Activity, id: String, cps: Int) {
        Logger.info("StarPayH5Activity_Starter", "联报支付启动")
        val customParamsMap = mutableMapOf<String, Any>().apply {
            put("cps", cps)
        }
        // The params are built and serialized before the request, so the device details are read
        // at call time rather than when the response arrives.
        val customParamsMapForPay = buildPayParams(customParamsMap)
        val customParamsString = JsonHelper.toJson(customParamsMapForPay)

        Logger.debug("StarPayH5Activity_Starter start|customJson=${customParamsString}")

        // The detail screen view is tracked before the fetch, so it is recorded even if the fetch
        // fails.
        BuriedPoint.trackScreenViewDetail(
            TermCard.ProductType.Compose.type,
            null,
            id
        )
        PayRepository.getComposePayInfo(id)
            .subscribe(MyObserver({
                // A null response body is ignored without any message.
                it?.apply {
                    startStarPay(
                        activity,
                        pageKey,
                        openId,
                        unionId,
                        customParamsString,
                        object : H5PayStarter(activity) {
                            override fun onError(errCode: Int, message: String?) {
                                super.onError(errCode, message)
                                // For compose products the id goes in the second id slot of
                                // trackPayTerm, while the term paths pass it in the first.
                                BuriedPoint.trackPayTerm("fail", null, id, TermCard.ProductType.Compose.type, cps, false)
                            }
                        },
                        object : PayH5Bridge(activity) {
                            // Tracks a share click on the compose detail page once the bridge
                            // reports ready.
                            override fun onBridgeReady() {
                                BuriedPoint.trackClickElement("compose_detail_page", "compose_detail_page_share", mutableMapOf("compose_id" to id))
                            }
                        }
                    )
                }
            }, {
                // Errors that arrive after the activity is gone are dropped instead of opening
                // login screens or toasts on it.
                if (activity.isDestroyed || activity.isFinishing) return@MyObserver
                handleError(activity, it)
            }))
    }

    /**
     * 正常学期的支付启动
     */
    fun startNormalTermPay(
        activity: Activity,
        id: String,
        cps: Int
    ) {
        Logger.info("StarPayH5Activity_Starter", "正常学期支付启动")
        val customParamsMap = mutableMapOf<String, Any>().apply {
            put("cps", cps)
        }
        val customParamsMapForPay = buildPayParams(customParamsMap)
        val customParamsString = JsonHelper.toJson(customParamsMapForPay)

        // Uses getPayInfo, whereas the class-selection path uses getPayInfoV2, whose result also
        // carries a term list.
        PayRepository.getPayInfo(id)
            .subscribe(MyObserver({
                it?.apply {
                    startStarPay(
                        activity,
                        pageKey,
                        openId,
                        unionId,
                        customParamsString,
                        object : H5PayStarter(activity) {
                            override fun onError(errCode: Int, message: String?) {
                                super.onError(errCode, message)
                                BuriedPoint.trackPayTerm("fail", id, null, TermCard.ProductType.Term.type, cps, false)
                            }
                        },
                        PayH5Bridge(activity)
                    )
                }
            }, {
                if (activity.isDestroyed || activity.isFinishing) return@MyObserver
                handleError(activity, it)
            }))
    }

    /**
     * 分班课程支付
     */
    fun startTermClassPay(
        activity: Activity,
        id: String,
        cps: Int
    ) {
        Logger.info("StarPayH5Activity_Starter", "学期分班支付启动")
        val customParamsMap = mutableMapOf<String, Any>().apply {
            put("cps", cps)
        }
        val customParamsMapForPay = buildPayParams(customParamsMap)
        val customParamsString = JsonHelper.toJson(customParamsMapForPay)

        PayRepository.getPayInfoV2(id)
            .subscribe(MyObserver({
                it?.apply {
                    // An empty pageKey in the response means the user must first pick a class: the
                    // dialog lists termList and the chosen entry's bigBayPageKey is used.
                    // Otherwise the response pageKey starts payment directly.
                    if (this.pageKey.isNullOrEmpty()) {
                        // 展示选班弹窗
                        val lessonListDialog = LessonListDialog(
                            activity, this.termList,
                            object : LessonListDialog.SignupListener {
                                override fun onSignup(position: Int, dialog: Dialog) {
                                    // position indexes termList as shown in the dialog. openId and
                                    // unionId still come from the outer response, because
                                    // this@apply refers to it and not to the listener.
                                    startStarPay(
                                        activity,
                                        this@apply.termList[position].bigBayPageKey,
                                        this@apply.openId,
                                        this@apply.unionId,
                                        customParamsString,
                                        object : H5PayStarter(activity) {
                                            override fun onError(errCode: Int, message: String?) {
                                                super.onError(errCode, message)
                                                BuriedPoint.trackPayTerm("fail", id, null, TermCard.ProductType.Term.type, cps, false)
                                            }
                                        },
                                        object : PayH5Bridge(activity) {
                                            override fun onBridgeCall(event: String?, data: String?, marker: PayMarker?) {
                                                when (event) {
                                                    "paySuccess" -> {
                                                        // Closes the class list once the web page reports
                                                        // paySuccess; this override ignores every other
                                                        // event.
                                                        dialog.dismiss()
                                                    }
                                                }
                                            }
                                        }
                                    )
                                }
                            })
                        lessonListDialog.show()
                    } else {
                        startStarPay(
                            activity,
                            this.pageKey,
                            this.openId,
                            this.unionId,
                            customParamsString,
                            object : H5PayStarter(activity) {
                                override fun onError(errCode: Int, message: String?) {
                                    super.onError(errCode, message)
                                    BuriedPoint.trackPayTerm("fail", id, null, TermCard.ProductType.Term.type, cps, false)
                                }
                            },
                            PayH5Bridge(activity)
                        )
                    }
                }
            }, {
                if (activity.isDestroyed || activity.isFinishing) return@MyObserver
                handleError(activity, it)
            }))
    }

    /**
     * Handles a payment request sent from a web page and reports success back to that page through
     * agentWeb.
     */
    fun startPayFromJs(
        activity: Activity,
        agentWeb: AgentWeb,
        paramsString: String?
    ) {
        // The throttle is checked first, so even a rejected blank request takes the 1000 ms
        // window.
        if(isClickAllowed()) {
            if (paramsString.isNullOrBlank()) {
                ToastUtil.show("参数不能为空")
                return
            }
            // Expects a JSON object with openId, pageKey and unionId strings plus a nested
            // customParamsString object. Missing ids become null and are caught by the blank
            // checks in startStarPay, while a missing object leaves a map holding only the device
            // details.
            val paramMap = JSON.parseObject(paramsString)
            val openId: String? = paramMap.getString("openId")
            val pageKey: String? = paramMap.getString("pageKey")
            val unionId: String? = paramMap.getString("unionId")
            val customParamMap: Map<String, Any>? = paramMap.getJSONObject("customParamsString")
            Logger.info("pay_test", "customParamMap = $customParamMap")
            startStarPay(
                activity, pageKey, openId, unionId,
                Gson().toJson(buildPayParams(customParamMap)),
                H5PayStarter(activity),
                object : PayH5Bridge(activity) {
                    override fun onBridgeCall(event: String?, data: String?, marker: PayMarker?) {
                        when (event) {
                            "paySuccess" -> {
                                Logger.info("pay_test", "paySuccess : $data")
                                // Passes the paySuccess payload unchanged to the page's
                                // callFromNative_requestPayComplete function.
                                agentWeb.jsAccessEntrace.quickCallJs(
                                    "callFromNative_requestPayComplete",
                                    data
                                )
                            }
                        }
                    }
                }
            )

        }
    }

    private fun buildPayParams(map: Map<String, Any>?): MutableMap<String, Any> {
        // Copies the input, or starts empty on null, then adds userAgent, deviceId from ANDROID_ID
        // and the device IP. These three keys overwrite any same-named keys from the caller, so
        // {cps: 2} becomes {cps: 2, userAgent, deviceId, ip}.
        return (map?.toMutableMap() ?: mutableMapOf()).apply {
            put("userAgent", UserAgentInterceptor.getUserAgent())
            put(
                "deviceId",
                Settings.Secure.getString(Utils.getApp().contentResolver, Settings.Secure.ANDROID_ID)
            )
            // The true argument requests an IPv4 address.
            put(
                "ip",
                NetworkUtils.getIPAddress(true)
            )
        }
    }

}
