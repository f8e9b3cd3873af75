/*
 * Shows the order layout and, on start, asks the presenter for the user's address and term info. A
 * pay click sends the first WeChat pay request, and its response supplies the order id and goes to
 * WXPayPresenter for the second step. After the activity relays a pay-success event,
 * startDownTimer polls the order status once a second. Polling ends on a final status or when the
 * counter runs out. orderId, isCheck and countDownTimer are shared between the pay callbacks and
 * the polling loop.
 */
package syritra.qukeduo.app.unit.confirmorder

import android.view.ViewGroup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import com.syritra.qukeduo.basebusiness.report.ErrorReporter
import com.syritra.qukeduo.network.client.UserAgentInterceptor
import com.syritra.qukeduo.core.viewext.toast
import com.syritra.qukeduo.core.viewext.str
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.R
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.network.client.entity.ErrorEntity
import syritra.qukeduo.app.unit.HadBuyEvent
import com.syritra.qukeduo.network.base.AddressBody
import com.syritra.qukeduo.biz.personal.address.EditAddressInfoActivity
import syritra.qukeduo.app.unit.pay.wx.WXPayPresenter
import com.syritra.qukeduo.homepage.pay.wx.WXPayRespond
import syritra.qukeduo.app.unit.pay.wx.WXStatus
import com.syritra.qukeduo.bean.termdetail.TermInfoRespond

class ConfirmOrderFragment : BaseFragment(), ConfirmOrderContract.View {
    /**
     * Stays null until an address result arrives, so the address dialog flag is raised only after
     * a confirmed null address.
     */
    private var hasAddress: Boolean? = null
    private var observable: Disposable? = null
    private var orderId: String? = null
    private var presenter: ConfirmOrderContract.Presenter? = null
    var termInfo: TermInfoRespond? = null
    var termId = ""
    private val wxPresenter = WXPayPresenter()
    /**
     * Cleared by a final succeeded or failed status so the next tick stops polling.
     */
    private var isCheck = true

    /** 倒计时的值 */
    private val countDownMaxTime: Long = 15

    /** 倒计时时间 */
    private var countDownTimer: Long = countDownMaxTime

    var cps = 0

    private val layout: ConfirmOrderLayout by lazy {
        ConfirmOrderLayout().apply {
            onEditAddressClick = {
                activity?.let {
                    it.startActivity<EditAddressInfoActivity>()
                }
            }
            // Clicks are ignored until term info has loaded. A null address becomes an empty
            // string.
            onPayClick = { addressInfo ->
                termInfo?.apply {
                    presenter?.payWithWXFirst(
                        termInfo!!.termId,
                        "2",
                        addressInfo?.run {
                            "$name $phone $province $city $district $detail"
                        } ?: "",
                        layout.message
                    )

                    // The click is logged only for a positive cps.
                    if (cps > 0) {
                        hashMapOf(
                            "action" to "click",
                            "name" to "pay_button"
                        ).let { map ->
                            ErrorReporter.getInstance().reportActionLog(cps, map, "action_log", UserAgentInterceptor.getUserAgent())
                        }
                    }
                }

            }
        }
    }

    /**
     * The field is not set to null, so a later check sees a disposed subscription.
     */
    private fun releaseDisposable() {
        observable?.apply {
            if (!isDisposed) {
                observable?.dispose()
            }
        }
    }

    /**
     * startDownTimer never refills the counter itself, so this is the only path that restores the
     * full polling window.
     */
    private fun resetCaptchaUi() {
        releaseDisposable()
        countDownTimer = countDownMaxTime
    }

    override fun checkOrderStatusFailed(error: ErrorEntity) {
        toast(error.message)
    }

    override fun checkOrderStatusSucceed(status: Int?) {
        // Any other status, including null, leaves isCheck true so polling continues.
        when (status) {
            WXStatus.Succeed.status -> {
                HadBuyEvent().apply {
                    cpsOrderId = orderId
                    // The purchase event asks for the address dialog only when the address section
                    // is visible and the lookup returned no address.
                    isPopAddressDialog = layout.addressVisible && hasAddress == false
                    this.send()
                }
                activity?.finish()
                isCheck = false

            }
            WXStatus.Failed.status -> {
                isCheck = false
                toast(str(R.string.syritra_qukeduo_toast_pay_failed))
            }
            else -> isCheck = true
        }
    }

    override fun getTermInfoFailed(errorMsg: String) {
        toast(errorMsg)
    }

    override fun getTermInfoSucceed(termInfo: TermInfoRespond?) {
        this.termInfo = termInfo
        layout.initTermInfo(termInfo)
    }

    override fun getUserAddressFailed(errorMsg: String) {
        toast(errorMsg)
    }

    override fun getUserAddressSucceed(addressBody: AddressBody?) {
        layout.initUserAddress(addressBody)
        // A null body marks the user as having no address.
        hasAddress = addressBody != null
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseDisposable()
        presenter?.unsubscribe()
    }

    override fun payWithWXFirstFailed(errorMsg: String) {
        toast(errorMsg)
    }

    override fun payWithWXFirstSucceed(respond: WXPayRespond?) {
        // Status polling sends nothing until this id is set.
        this.orderId = respond?.orderId
        wxPresenter.payWithWXSecond(respond)
    }

    override fun setPresenter(presenter: ConfirmOrderContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * subscribe runs before the two requests are issued. The user-agent report needs a positive
     * cps.
     */
    override fun start() {
        presenter?.apply {
            subscribe()
            getUserAddress()
            getTermInfo(termId)

            if (cps > 0) ErrorReporter.getInstance().reportTermUserAgent(cps, UserAgentInterceptor.getUserAgent())
        }
    }

    init {
        generateView {
            context?.also {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    fun startDownTimer() {
        // Any earlier poll is cancelled first, but the counter keeps whatever value it had
        // reached.
        releaseDisposable()
        isCheck = true
        observable = Observable
            .interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // Each tick polls only when an order id exists, yet the counter still decrements.
                if (countDownTimer >= 0 && isCheck) {
                    orderId?.apply {
                        presenter?.checkOrderStatus(this)
                    }
                    countDownTimer--
                } else {
                    // The subscription disposes itself from inside its own callback.
                    resetCaptchaUi()
                }
            }
    }

}
