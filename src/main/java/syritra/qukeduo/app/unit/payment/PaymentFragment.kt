/*
 * Shows a refreshable list of items and routes taps by product type. The presenter arrives through
 * setPresenter; start subscribes and requests the list, and pull-to-refresh requests it again. The
 * presenter answers through the succeed or failed callbacks, which both end the refresh animation;
 * only success renders the list. Term taps are tracked and open term detail; compose taps are
 * tracked and open the H5 pay page. Other product types do nothing.
 */
package syritra.qukeduo.app.unit.payment

import android.view.ViewGroup
import app.ui.util.finishRefreshLazy
import app.util.AnalyticsTracker
import p.b.a.matchParent
import p.b.a.startActivity
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.view.card.TermCard.ProductType

class PaymentFragment : BaseFragment(), PaymentContract.View {

    /**
     * Stays null until setPresenter runs, so every call on it before then is skipped.
     */
    private var presenter: PaymentContract.Presenter? = null

    private val layout: PaymentLayout by lazy {
        PaymentLayout().apply {
            onItemClick = {
                when (it.productType) {
                    // Purchase is true whenever the price is not 0, so a price of 0 records false;
                    // navigation happens only if termId is not null.
                    ProductType.Term.type -> {
                        AnalyticsTracker.trackModuleClick(
                                FeaturedType.PaymentClass.module,
                                it.productType,
                                termId = it.termId,
                                composeId = null,
                                purchase = it.price != 0)

                        it.termId?.let {
                            activity?.startActivity<TermDetailActivity>("key_termDetail_termId" to it)
                        }
                    }

                    // Purchase is always reported as true here; the pay page opens only when both
                    // composeId is non-null and the host is a BaseActivity.
                    ProductType.Compose.type -> {
                        AnalyticsTracker.trackModuleClick(
                                FeaturedType.PaymentClass.module,
                                it.productType,
                                termId = null,
                                composeId = it.composeId,
                                purchase = true)

                        it.composeId?.let { composeId ->
                            (activity as? BaseActivity)
                                    ?.let { act ->
                                        StarPayH5Activity.open(act, composeId, 0, ProductType.Compose.type)
                                    }
                        }
                    }
                }
            }
        }
    }

    init {
        // The layout is added only when a context exists.
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }

            layout.refreshLayout.setOnRefreshListener {
                presenter?.getPaymentList()
            }
        }
    }

    override fun getPaymentListSucceed(respond: PaymentRespond) {
        finishRefreshLazy(layout.refreshLayout)
        layout.showPaymentList(respond)
    }

    /**
     * The error message is ignored; the list keeps whatever it showed before.
     */
    override fun getPaymentListFailed(errorMsg: String) {
        finishRefreshLazy(layout.refreshLayout)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribe is paired with the subscribe call in start.
        presenter?.unsubscribe()
    }

    override fun onStop() {
        super.onStop()
        AnalyticsTracker.bindUser("payment_class_page")
    }

    override fun start() {
        // Subscribe runs before the first list request.
        presenter?.subscribe()
        presenter?.getPaymentList()
    }

    override fun setPresenter(presenter: PaymentContract.Presenter) {
        this.presenter = presenter
    }
}
