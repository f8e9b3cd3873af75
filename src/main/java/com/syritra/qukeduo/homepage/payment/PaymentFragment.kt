/*
 * Shows the payment class list and handles taps on its items. The layout is built inside the
 * generated view. Pull-to-refresh and start both ask the presenter to load. The presenter answers
 * through showPayment or showError, and each of these first ends the refresh animation. If
 * setPresenter has not been called before start or a refresh, the load calls are skipped without
 * error.
 */
package com.syritra.qukeduo.homepage.payment

import android.view.ViewGroup
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.view.card.TermCard
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.matchParent
import com.syritra.qukeduo.core.viewext.lazyFinishRefresh

class PaymentFragment : BaseFragment(), PaymentContract.PaymentView {
    private var presenter: PaymentContract.PaymentPresenter? = null

    private val layout by lazy {
        PaymentPageView().apply {
            // Term products are tracked with their termId and a flag that is true when price is
            // non-zero, then opened through TermDetailRouter. Compose products are tracked with
            // their composeId and a true flag, then opened in the web page route with their
            // jumpUrl. Any other productType does nothing.
            onPaymentSelected = {
                if (it.productType == TermCard.ProductType.Term.type) {
                    BuriedPoint.trackClickModuleDetailItem(FeaturedType.PaymentClass.module,
                            it.productType,
                            it.termId,
                            null,
                            it.price != 0)
                    // If the fragment is no longer attached to an activity, navigation is skipped,
                    // but the tracking call above has already run.
                    activity?.also { fragmentActivity ->

                        TermDetailRouter.navigateToTerm(fragmentActivity,
                                it.termId,
                                it.jumpType,
                                it.jumpUrl)
                    }
                } else if (it.productType == TermCard.ProductType.Compose.type) {
                    BuriedPoint.trackClickModuleDetailItem(FeaturedType.PaymentClass.module,
                            it.productType,
                            null,
                            it.composeId,
                            true)
                    com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/app/pager/webview")
                        .withSerializable("key_web_type", PageName.TermDetail)
                        .withString("key_web_url", it.jumpUrl)
                        .navigation(context)
                }
            }
        }
    }

    init {
        generateView {
            // When context is null, the page view is not added to the container.
            context?.also {
                addView(layout.createView(it),
                        ViewGroup.LayoutParams(matchParent,
                                matchParent))
            }
            layout.refreshLayout.setOnRefreshListener(OnRefreshListener {
                presenter?.load()
            })
        }
    }

    override fun setPresenter(presenter: PaymentContract.PaymentPresenter) {
        this.presenter = presenter
    }

    override fun start() {
        presenter?.subscribe()
        presenter?.load()
    }

    override fun onStop() {
        super.onStop()
        // This event is sent on every stop, including when the page only goes to the background.
        BuriedPoint.trackEvent("payment_class_page", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun showPayment(respond: PaymentRespond?) {
        layout.refreshLayout.lazyFinishRefresh()
        layout.showPaymentList(respond)
    }

    override fun showError(errorMsg: String) {
        // The error message is not shown; only the refresh indicator is stopped.
        layout.refreshLayout.lazyFinishRefresh()
    }

}
