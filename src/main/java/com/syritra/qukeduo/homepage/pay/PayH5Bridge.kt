/*
 * Turns named calls from the payment web page into app actions on the UI thread. query drops a
 * call while the activity is closing or when the name is null or blank. Otherwise it lets
 * subclasses see the call through onBridgeCall, then acts on the name: payment success, login,
 * course detail, phone, title, event tracking or share. The payment-success and share calls parse
 * their JSON into PaySucResponse and Share, and the login, title and share calls reach the page
 * through the StarPayH5Activity held by StarPay.activity.
 */
package com.syritra.qukeduo.homepage.pay

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.syritra.library.starpay.PayMarker
import com.syritra.library.starpay.StarPay
import com.syritra.qukeduo.api.ApiService
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import syritra.qukeduo.app.a.JsonHelper
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.log.core.Logger
import com.syritra.qukeduo.network.base.ResultEvent
import com.syritra.qukeduo.network.base.enums.BridgeMethod
import com.syritra.qukeduo.network.base.enums.TabType
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import com.syritra.qukeduo.share.ShareHandler
import com.syritra.qukeduo.share.dialog.SimpleShareDialog
import com.syritra.qukeduo.storage.user.UserCache
import com.syritra.qukeduo.view.card.TermCard

open class PayH5Bridge(val activity: Activity) : EmptyStarPayListener() {
    /**
     * Runs from the share button's click handler just before the share dialog is built; it is
     * empty here, so subclasses decide what it does.
     */
    open fun onBridgeReady() {

    }

    final override fun query(methodName: String?, methodParam: String?, demo: PayMarker?) {
        Logger.info("BusinessCallback methodName=${methodName}|methodParam=${methodParam}")
        if (activity.isDestroyed || activity.isFinishing) return
        // The ifBlank lambda is inlined, so this return leaves query itself, and a null or blank
        // name does nothing at all.
        methodName.orEmpty().ifBlank { return }
        // The closing check above runs before posting, not inside the posted block.
        activity.runOnUiThread {
            onBridgeCall(methodName, methodParam, demo)
            // This is null when the current StarPay activity is not a StarPayH5Activity; the
            // login, title and share branches then do nothing.
            val starPayH5Activity = StarPay.activity as? StarPayH5Activity

            // A name with no matching branch is ignored after onBridgeCall has seen it.
            when (methodName) {
                "paySuccess" -> {
                    val paySucResponse: PaySucResponse? =
                        parseJson(methodParam, PaySucResponse::class.java)
                    handlePaySuccess(paySucResponse)
                }
                BridgeMethod.Login.method -> {
                    starPayH5Activity?.let {
                        // Passes an ErrorEntity with errCode -100 to PayLauncher.handleError.
                        PayLauncher.handleError(it,  ErrorEntity(errCode = -100))
                    }
                }

                BridgeMethod.TermDetail.method -> {
                    // Bad JSON ends this call without action; a missing key yields null, which is
                    // passed to the router unchanged.
                    val json = parseObjectOrNull(methodParam) ?: return@runOnUiThread
                    val termId = json.getString("termId")
                    val jumpType = json.getString("jumpType")
                    val jumpUrl = json.getString("jumpUrl")

                    TermDetailRouter.navigateToTerm(activity, termId, jumpType, jumpUrl)
                }

                BridgeMethod.SetPhone.method -> {
                    val phone = (parseObjectOrNull(methodParam) ?: return@runOnUiThread).getString("phone")
                    // Stored as given, so an absent "phone" key stores null.
                    UserCache.phone = phone
                }

                BridgeMethod.SetTitle.method -> {
                    val title = (parseObjectOrNull(methodParam) ?: return@runOnUiThread).getString("title")
                    starPayH5Activity?.titleHolder?.titleBar?.titleText = title
                }

                BridgeMethod.RequestBuried.method -> {
                    methodParam?.let {
                        // The raw JSON string goes to tracking without being parsed.
                        BuriedPoint.trackRawEvent(it)
                    }
                }

                BridgeMethod.Share.method -> {
                    val share = parseJson(methodParam, Share::class.java)
                    // A null Share, or one missing its title or link, leaves the title bar
                    // untouched.
                    bindShareButton(starPayH5Activity, share)
                }
            }
        }
    }

    /**
     * 收到js回调
     */
    open fun onBridgeCall(
        methodName: String?,
        methodParam: String?,
        demo: PayMarker?
    ) {

    }

    /**
     * Returns null for null or blank input and for any exception thrown while parsing, so callers
     * need only a null check.
     */
    fun <T> parseJson(methodParam: String?, clazz: Class<T>): T? {
        if (methodParam.isNullOrBlank()) {
            return null
        }
        return try {
            JsonHelper.fromJson(methodParam, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Any parse exception becomes null, which the callers above treat as "stop handling this
     * call".
     */
    private fun parseObjectOrNull(methodParam: String?): JSONObject? =
        try { JSONObject.parseObject(methodParam) } catch (e: Exception) { null }

    /**
     * 支付成功回调
     */
    private fun handlePaySuccess(response: PaySucResponse?) {
        if (response == null) {
            Logger.info("response == null")
            return
        }
        // Tracking runs for every non-null response before the product-type branch, so a null or
        // unknown product type is tracked but has no other effect.
        BuriedPoint.trackPayTerm(
            status = "success",
            termId = response.termId,
            composeId = response.composeId,
            productType = response.productType,
            cps = response.cps
        )
        when (response.productType) {
            TermCard.ProductType.Term.type -> {
                // For example, showAddress 1 sends success=true with the order id as message, and
                // showAddress 0 sends false.
                ResultEvent().apply {
                    message = response.orderId
                    success = response.shouldAddressDialogVisible() //showAddress 0-不展示填写地址弹窗，1-展示填写地址弹窗
                }.send()
                // After the event is sent, ApiService sends, and then the current StarPay activity
                // is closed; the compose branch leaves the page open.
                ApiService().send()
                val starPayH5Activity = StarPay.activity
                starPayH5Activity?.finish()
            }

            TermCard.ProductType.Compose.type -> {
                StarPay.activity?.let {
                    it.toast(
                        it.str(R.string.syritra_qukeduo_toast_paid_to_my_class)
                    )
                    // Opens the main page with the MyClass tab forced through the
                    // "key_main_force_to_tab" extra.
                    ARouter.getInstance().build("/app/pager/main")
                        .withInt(
                            "key_main_force_to_tab",
                            TabType.MyClass.type
                        )
                        .navigation()

                }

            }
        }
    }

    /**
     * 绑定分享按钮
     */
    private fun bindShareButton(
        activity: StarPayH5Activity?,
        share: Share?
    ) {
        if (share == null || share.shareTitle == null || share.shareUrl == null || activity == null) {
            return
        }
        activity.titleHolder?.titleBar?.also {
            it.rightBtnIconRes = R.drawable.icon_share_black
            // Each bind replaces the icon and click handler, so the latest Share call decides what
            // the button shares.
            it.onRightClick = {
                onBridgeReady()
                SimpleShareDialog(activity)
                    .setShareTypes(ShareHandler.ShareType.WX, ShareHandler.ShareType.WX_TIMELINE)
                    .setShareLinkBitmap(
                        share.shareUrl, share.shareTitle,
                        activity.str(R.string.syritra_qukeduo_share_description),
                        ContextCompat.getDrawable(activity, R.drawable.icon_share_thumb)?.toBitmap()!!
                    )
                    .show()
            }
        }
    }
}
