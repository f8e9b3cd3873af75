/*
 * Shows one of two course lists, chosen by type, which the host sets before start. Start
 * subscribes the presenter and requests the list that matches type. Pull-to-refresh repeats that
 * request. Every callback ends the refresh, and successes also hand the response to the layout.
 * Taps route by type and product type: term items open through TermRouter, and compose items with
 * a composeId open StarPayH5Activity.
 */
package syritra.qukeduo.app.unit.publiclive

import android.view.ViewGroup
import app.route.termdetail.TermRouter
import common.app.core.ui.finishRefreshLazy
import app.util.AnalyticsTracker
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.view.card.TermCard

class PublicFragment : BaseFragment(), PublicContract.View {

    private var presenter: PublicContract.Presenter? = null

    var type: PublicType? = null

    /**
     * Built lazily on first use; the click lambda reads type when an item is tapped, not when the
     * layout is built.
     */
    private val layout by lazy {
        PublicLayout().apply {
            onItemClick = { item ->
                when (type) {
                    PublicType.LiveToday -> {
                        // Product types other than Term and Compose do nothing.
                        when (item.productType) {
                            TermCard.ProductType.Term.type -> {
                                // activity is null once the fragment is detached, so this branch
                                // ignores the tap then.
                                activity?.let {
                                    TermRouter.openTermOrLive(it, item.termId, item.live?.liveId)
                                }
                            }
                            TermCard.ProductType.Compose.type -> {
                                // Compose items need both a composeId and a BaseActivity host,
                                // otherwise the tap does nothing.
                                item.composeId?.let {
                                    (activity as? BaseActivity)?.let { activity ->
                                        StarPayH5Activity.open(
                                            activity,
                                            it,
                                            0,
                                            TermCard.ProductType.Compose.type
                                        )
                                    }
                                }
                            }
                        }
                    }
                    PublicType.Public -> {
                        when (item.productType) {
                            TermCard.ProductType.Term.type -> {

                                // Only the Public list tracks term clicks; the last argument is
                                // true when price is nonzero, so a price of 0 passes false.
                                AnalyticsTracker.trackModuleClick(
                                    FeaturedType.PublicClass.module,
                                    item.productType, item.termId,
                                    null,
                                    item.price != 0
                                )

                                TermRouter.openTermOrLive(activity, item.termId, item.live?.liveId)
                            }
                            TermCard.ProductType.Compose.type -> {
                                item.composeId?.let {
                                    (activity as? BaseActivity)?.let { activity ->
                                        StarPayH5Activity.open(
                                            activity, it, 0,
                                            TermCard.ProductType.Compose.type
                                        )
                                    }
                                }
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * The error message is ignored: a failure only stops the refresh indicator and leaves any
     * earlier list on screen.
     */
    override fun getLiveAllListFailed(errorMsg: String) {

        layout.refreshLayout.finishRefreshLazy()
    }

    /**
     * Both list types go through the same showList, so a success replaces the content the same way
     * whichever request produced it.
     */
    override fun getLiveAllListSucceed(respond: PublicRespond) {

        layout.refreshLayout.finishRefreshLazy()

        layout.showList(respond)
    }

    override fun getPublicListFailed(errorMsg: String) {

        layout.refreshLayout.finishRefreshLazy()
    }

    override fun getPublicListSucceed(respond: PublicRespond) {

        layout.refreshLayout.finishRefreshLazy()

        layout.showList(respond)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter?.unsubscribe()
    }

    /**
     * Logs one page-view event per stop, named by type; a null type logs nothing.
     */
    override fun onStop() {
        super.onStop()

        // analytics
        when (type) {
            PublicType.LiveToday -> AnalyticsTracker.trackPageView("live_today_page")
            PublicType.Public -> AnalyticsTracker.trackPageView("public_class_page")
        }
    }

    override fun setPresenter(presenter: PublicContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * If no presenter has been set, nothing happens here; with a null type, the presenter
     * subscribes but no list is requested.
     */
    override fun start() {
        presenter?.subscribe()

        // getDataContent
        when (type) {
            PublicType.LiveToday -> {
                presenter?.getLiveAllList()
            }
            PublicType.Public -> {
                presenter?.getPublicList()
            }
        }
    }

    /**
     * Adds the layout only when a context exists, then sets refresh to re-request the list for the
     * current type, the same choice start makes.
     */
    init {
        // generateView
        generateView {

            // 添加布局
            context?.let {
                addView(
                    layout.createView(it), ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }

            // refresh
            layout.refreshLayout.setOnRefreshListener {
                // getDataContent
                when (type) {
                    PublicType.LiveToday -> {
                        presenter?.getLiveAllList()
                    }
                    PublicType.Public -> {
                        presenter?.getPublicList()
                    }
                }
            }
        }
    }
}
