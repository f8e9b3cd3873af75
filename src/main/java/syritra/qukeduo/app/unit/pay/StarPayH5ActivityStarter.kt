/*
 * Opens a StarPay H5 payment page for a course item and reacts to what that page sends back. The
 * public start(id, cps, productType, params) adds device and client fields to the caller's params.
 * It then passes them, with a PayResultListener, a BusinessCallback and an error handler, to the
 * lower start. The lower start gets pay info from PayRepo, or from a local "installment" entry for
 * a Term, and then calls PaySdk.a. Every launch is throttled by the companion's lastStartTime,
 * first runs releaseStarPay, and stores this starter's activity reference in the shared
 * weakReference.
 */
package syritra.qukeduo.app.unit.pay

import android.app.Activity
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.FragmentActivity

import app.cache.user.UserPrefs
import app.config.AuthEvent
import app.config.PageTab
import app.share.ShareSender
import app.common.base.ui.showToast
import app.common.base.ui.str
import app.util.AnalyticsTracker
import app.util.GsonUtil
import app.common.base.util.NetworkUtils

import app.log.adapter.Logger
import lib.pay.star.sdk.BusinessCallHandler
import lib.pay.star.sdk.BusinessCallback
import lib.pay.star.sdk.PayResultListener
import lib.pay.star.sdk.PaySdk

import org.json.JSONObject

import p.b.a.t.a_2

import syritra.qukeduo.app.R
import syritra.qukeduo.app.application.NApplication
import syritra.qukeduo.app.client.MyObserver
import syritra.qukeduo.app.client.UserAgentInterceptor
import syritra.qukeduo.app.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.HadBuyEvent
import syritra.qukeduo.app.unit.featured.dialog.SimpleShareDialog
import syritra.qukeduo.app.unit.login.LoginActivity
import syritra.qukeduo.app.unit.main.MainActivity
import syritra.qukeduo.app.unit.termdetail.InstallmentRespond
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.unit.webview.JSCallNativeMethod
import syritra.qukeduo.app.view.card.TermCard.ProductType
import syritra.qukeduo.app.view.dialog.LoginSelectionDialog
import syritra.qukeduo.app.view.dialog.share.ShareDialog

import java.lang.ref.WeakReference

class StarPayH5ActivityStarter constructor() {

	val tag = "StarPayH5Activity_Starter"

	/**
	 * Held weakly so a pending payment flow does not keep the launching activity alive, and read
	 * again in each callback because it may have been cleared.
	 */
	private lateinit var activityRef: WeakReference<Activity>

	constructor(activity: Activity) : this() {
		this.activityRef = WeakReference(activity)
	}

	/**
	 * Maps an error code to a UI reaction. -100 shows the login selection dialog, but only for a
	 * FragmentActivity, because the dialog needs its supportFragmentManager. -201 passes
	 * LoginActivity to a_2.b with the unbind status and the phone-registered flag. Any other code
	 * shows its message as a toast.
	 */
	private fun dealWithApiFai(activity: Activity, it: ErrorEntity) {
		when (it.errCode) {
			-100 -> {
				if (activity is FragmentActivity) {
					LoginSelectionDialog().apply {
						loginStatus = AuthEvent.NEED_LOGIN
					}.showDialog(activity.supportFragmentManager)
				}
			}
			-201 -> {
				a_2.b(activity, LoginActivity::class.java, arrayOf("key_login_status" to AuthEvent.LOGIN_UNBIND, "key_bind_phone_registered_dialog" to true))
			}
			else -> {
				showToast(activity, it.message)
			}
		}
	}

	/**
	 * Returns null instead of throwing for null, blank or unparsable JSON, so callers handle bad
	 * page input like missing input.
	 */
	private fun <T> parseParams(json : String?, clazz : Class<T>) : T?{
		return if (json.isNullOrBlank()){
			null
		}else{
			try {
				GsonUtil.fromJson(json, clazz)
			}catch (e: Exception){
				null
			}
		}
	}

	/**
	 * For a Term, posts HadBuyEvent with the order id and address-dialog flag, then calls finish
	 * on PaySdk.j() if it is non-null. For a Compose, uses that value for a toast and for a_2.b
	 * with MainActivity and the MyClass tab. Other product types are tracked but get no further
	 * action.
	 */
	private fun paySuccess(paySucResponse : PaySucResponse?){
		if (paySucResponse == null){
			Logger.logInfo("$tag getMsg")
			return
		}
		// 埋点 支付成功
		AnalyticsTracker.trackPayTerm("success", paySucResponse.termId, paySucResponse.composeId, paySucResponse.productType, paySucResponse.cps)
		when(paySucResponse.productType){
			ProductType.Term.type ->{
				HadBuyEvent().apply {
					cpsOrderId = paySucResponse.orderId
					popAddressDialog = paySucResponse.shouldAddressDialogVisible()
				}.post()
				PaySdk.j()?.finish()
			}
			ProductType.Compose.type ->{
				PaySdk.j()?.let {
					showToast(it, it.str(R.string.syritra_qukeduo_toast_paid_to_my_class))
					a_2.b(it, MainActivity::class.java, arrayOf("key_main_force_to_tab" to PageTab.MyClass.type))
				}
			}
		}
	}

	/*给自定义标题设置分享功能*/
	private fun requestSetShare(activity : StarPayH5Activity?, shareInfo: Share?, composeId: String?){
		// The share button is set only when title, URL and page activity are all present;
		// otherwise the title bar is left as it is.
		if (shareInfo?.shareTitle != null && shareInfo.shareUrl !=null && activity != null){
			activity.payTitleLayout?.baseTitleBar?.let { titleBar ->
				titleBar.setRightBtnIconRes(2131231036)
				titleBar.setOnRightClick {
					AnalyticsTracker.trackElementClick("compose_detail_page", "compose_detail_page_share", mapOf("compose_id" to composeId))
					SimpleShareDialog(activity).withShareType(ShareSender.Platform.WX, ShareSender.Platform.WX_TIMELINE).withNewsShare(shareInfo.shareUrl, shareInfo.shareTitle, activity.str(R.string.syritra_qukeduo_share_description), ContextCompat.getDrawable(activity, R.drawable.ic_share)?.toBitmap()!!).show()
				}
			}
		}
	}

	/**
	 * Compose always fetches pay info by id, and Term uses the caller's "installment" JSON when
	 * present. A null payInfo is ignored, failed requests go to onApiFailed, and any other
	 * productType does nothing.
	 */
	fun start(activity: Activity, id : String, productType: String, params :MutableMap<String, Any?>?, callback: PayResultListener,
	          businessCallback: BusinessCallback, onApiFailed: (it: ErrorEntity) -> Unit){

		// Serialized once up front; the installment branch builds its own JSON because it edits
		// params.
		val customJson = params?.let { GsonUtil.toJson(it)}

		Logger.logInfo("$tag start|customJson=$customJson")

		if (productType == ProductType.Compose.type) {

			// 埋点 课程详情页面浏览
			AnalyticsTracker.trackScreenViewDetail(ProductType.Compose.type, null, id)

			PayRepo.getComposePayInfo(id).subscribe(MyObserver({payInfo ->
				payInfo?.let {

					if (ableLaunchWhenStart()){
						releaseStarPay()
						setActivityRef(this.activityRef)
						PaySdk.a(activity, it.pageKey, it.openId, it.unionId, customJson, callback, businessCallback, StarPayH5Activity::class.java)
						Logger.logInfo("$tag start|webActivity=${PaySdk.j()}")
					}
				}
			},error = { onApiFailed(it) }))
		} else if (productType == ProductType.Term.type) {

			val installmentJson = params?.get("installment") as? String

			if (installmentJson != null && params != null){
				if (ableLaunchWhenStart()){
					releaseStarPay()
					setActivityRef(this.activityRef)
					// Example: {cps, installment:"{...itemId:7...}"} becomes {cps,
					// sellPageItemId:7} before serialization. The map is edited in place.
					val installmentRespond = GsonUtil.fromJson(installmentJson, InstallmentRespond::class.java)
					params.remove("installment")
					params["sellPageItemId"] = installmentRespond.itemId
					val newCustomJson = GsonUtil.toJson(params)
					PaySdk.a(activity, installmentRespond.pageKey, installmentRespond.openId, installmentRespond.unionId, newCustomJson, callback, businessCallback, StarPayH5Activity::class.java)
					Logger.logInfo("$tag start|webActivity=${PaySdk.j()},installmentInfo = $installmentRespond,installmentJson = $newCustomJson")
				}
			}else{

				// A Term without installment data follows the Compose flow, but through
				// getPayInfo.
				PayRepo.getPayInfo(id).subscribe(MyObserver({payInfo ->
					payInfo?.let {
						if (ableLaunchWhenStart()){
							releaseStarPay()
							setActivityRef(this.activityRef)
							PaySdk.a(activity, it.pageKey, it.openId, it.unionId, customJson, callback, businessCallback, StarPayH5Activity::class.java)
							Logger.logInfo("$tag start|webActivity=${PaySdk.j()}")
						}
					}
				},error = { onApiFailed(it) }))
			}
		}
	}

	private val shareDialog by lazy { ShareDialog() }

	/**
	 * Copies params, then sets cps, user agent, ANDROID_ID and IP, which overwrite any caller keys
	 * of the same name. Returns after logging if the activity has already been collected.
	 */
	fun start(id: String, cps: Int, productType : String, params: Map<String, Any?>? = null){
		var termCustomMap = params?.toMutableMap() ?: mutableMapOf()
		termCustomMap["cps"] = cps
		termCustomMap["userAgent"] = UserAgentInterceptor.getUserAgent()
		termCustomMap["deviceId"] = Settings.Secure.getString(NApplication.instance.contentResolver, Settings.Secure.ANDROID_ID)
		termCustomMap["ip"] = NetworkUtils.getIPAddress(true)
		Logger.logInfo("$tag start id=$id")
		if (this.activityRef.get() == null) return

		start(this.activityRef.get()!!, id, productType, termCustomMap, object : PayResultListener{
			/*支付回调*/

			override fun onCancel() {
				Logger.logInfo("pay onCancel")
			}

			// Failure tracking puts id in the term slot for a Term and in the compose slot for a
			// Compose. Each failure still shows a toast while the activity is alive.
			override fun onFailed(i: Int, msg: String?) {
				Logger.logInfo("pay onFailed : $msg")
				// 埋点 支付失败
				when(productType){
					ProductType.Term.type->{
						AnalyticsTracker.trackPayTerm("fail", id, null, productType, cps, false)
					}
					ProductType.Compose.type->{
						AnalyticsTracker.trackPayTerm("fail", null, id, productType, cps, false)
					}
				}
				activityRef.get()?.let {
					showToast(it, str(R.string.syritra_qukeduo_toast_pay_failed))
				}
			}

			override fun onSuccess(orderId: String?) {
				Logger.logInfo("$tag onSuccess|orderId=$orderId")
			}
		}, object : BusinessCallback{

			/*来自 js 的业务调用，methodName: 方法名称*/
			override fun call(methodName: String?, methodParam: String?, businessCallHandler: BusinessCallHandler?) {
				Logger.logInfo("$tag BusinessCallback methodName=$methodName|methodParam=$methodParam")
				// The branches touch views and start screens, so they run on the activity's UI
				// thread; if the activity is gone, the call is dropped.
				activityRef.get()?.runOnUiThread{
                    // Null when PaySdk.j() is not a StarPayH5Activity; the branches that need it
                    // then skip their UI work.
                    val web = PaySdk.j() as? StarPayH5Activity
                    when {
                        methodName == "paySuccess" -> {
                            /*支付成功*/
                            val paySucResponse = parseParams(methodParam, PaySucResponse::class.java)
                            paySuccess(paySucResponse)
                        }
                        methodName == JSCallNativeMethod.Share.method -> {
                            requestSetShare(web, parseParams(methodParam, Share::class.java), id)
                        }
                        methodName == JSCallNativeMethod.Login.method -> {
                            web?.let {
                                dealWithApiFai(it, ErrorEntity(-100))
                            }
                        }
                        methodName == JSCallNativeMethod.TermDetail.method -> {
                            // Unlike parseParams, JSONObject throws on null or malformed input or
                            // a missing key.
                            val termDetail = JSONObject(methodParam).getString("termId")
                            web?.let {
                                a_2.b(it, TermDetailActivity::class.java, arrayOf("key_termDetail_termId" to termDetail))
                            }
                        }
                        methodName == JSCallNativeMethod.SetPhone.method -> {
                            val phone = JSONObject(methodParam).getString("phone")
                            UserPrefs.phone = phone
                        }
                        methodName == JSCallNativeMethod.SetTitle.method -> {
                            val title = JSONObject(methodParam).getString("title")
                            web?.payTitleLayout?.baseTitleBar?.setTitleText(title)
                        }
                        methodName == JSCallNativeMethod.RequestBuried.method -> {
                            // The raw JSON string is passed through unparsed.
                            AnalyticsTracker.trackEventJson(methodParam)
                        }
                    }
                }
			}
		}, { error ->
			activityRef.get()?.let { dealWithApiFai(it, error) }
		})
	}

	companion object{
		const val launchInterval = 1000 // 控制启动时间间隔
		var lastStartTime = 0L // 控制启动时间间隔

		// 距上次启动超过 launchInterval 毫秒才允许再次启动
		private fun ableLaunchWhenStart():Boolean{
			// The check is strictly greater. With lastStartTime at 5000, a call at 6000 is
			// rejected, and a call at 6001 passes and stores 6001. A rejected call leaves the
			// timestamp unchanged, and the initial 0 lets the first launch through.
			return if (System.currentTimeMillis() - lastStartTime > launchInterval){
				lastStartTime = System.currentTimeMillis()
				true
			}else{
				false
			}
		}

		/**
		 * Holds the activity reference stored by the most recent launch, shared by all instances;
		 * releaseStarPay clears it.
		 */
		var weakReference : WeakReference<out Any>? = null

		private fun setActivityRef(reference: WeakReference<out Any>?){
			weakReference = reference
		}

		/**
		 * Clears and drops the stored reference, calls PaySdk.k and PaySdk.l, and then finishes
		 * PaySdk.j() only if it is neither finishing nor destroyed.
		 */
		fun releaseStarPay(){
			weakReference?.clear()
			weakReference = null
			PaySdk.k()
			PaySdk.l()
			PaySdk.j()?.takeIf { !it.isFinishing && !it.isDestroyed }?.finish()
		}
	}
}
