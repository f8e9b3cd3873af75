/*
 * Shows a list of public live items for one PublicType mode and opens the item the user taps. The
 * host sets liveType and a presenter is handed in through setPresenter before start runs. From
 * then on, liveType picks the presenter call, the click routing and the tracking event name.
 * Results come back through the View2 callbacks. Both success callbacks stop the refresh indicator
 * and render the response. Both error callbacks only stop the indicator.
 */
package com.syritra.qukeduo.homepage.publiclive

import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.provider.applink.IAppLinkService
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.homepage.publiclive.entity.PublicType
import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.view.card.TermCard
import com.syritra.qukeduo.core.viewext.lazyFinishRefresh

class PublicFragment : BaseFragment(), PublicLiveContract.View2 {

    /**
     * Stays null until setPresenter runs, and every use goes through ?., so calls made before that
     * are skipped.
     */
    private var presenter: PublicLiveContract.Presenter? = null

    /**
     * When this is null, no list is loaded, refresh does nothing, clicks are ignored and no page
     * event is tracked.
     */
    var liveType: PublicType? = null

    /**
     * Built lazily, so the layout and its click handler are created on first access, when
     * generateView adds the view.
     */
    private val layout by lazy {
        PublicLayout().apply {
            // Routing is chosen by the page's liveType first and then by the tapped item's
            // productType. Product types other than Term and Compose do nothing.
            itemClickAction = {
                when (liveType) {
                    PublicType.LiveToday -> {
                        when (it.productType) {
                            TermCard.ProductType.Term.type -> {
                                // Wrapping the call in activity?.apply means nothing opens when
                                // the fragment has no activity.
                                activity?.apply {
                                    (ARouter.getInstance()
                                        .build("/applink/provider/method")
                                        .navigation() as IAppLinkService)
                                        .openAppLink(
                                            this,
                                            it.termId,
                                            it.live?.liveId,
                                            it.jumpType,
                                            it.jumpUrl
                                        )
                                }
                            }
                            TermCard.ProductType.Compose.type -> {
                                // Compose items open the web page typed as TermDetail, loading the
                                // item's jumpUrl.
                                ARouter.getInstance().build("/app/pager/webview").withSerializable(
                                    "key_web_type",
                                    PageName.TermDetail
                                )
                                    .withString("key_web_url", it.jumpUrl)
                                    .navigation(context)
                            }
                            else -> {}
                        }
                    }
                    PublicType.Public -> {
                        when (it.productType) {
                            TermCard.ProductType.Term.type -> {
                                // In Public mode a Term click is tracked before navigating. The
                                // last argument is true whenever price is not 0, so a price of 0
                                // passes false.
                                BuriedPoint.trackClickModuleDetailItem(
                                    FeaturedType.PublicClass.module,
                                    it.productType,
                                    it.termId,
                                    null,
                                    it.price != 0
                                )
                                (ARouter.getInstance()
                                    .build("/applink/provider/method")
                                    .navigation() as IAppLinkService)
                                    .openAppLink(
                                        activity,
                                        it.termId,
                                        it.live?.liveId,
                                        it.jumpType,
                                        it.jumpUrl
                                    )

                            }
                            TermCard.ProductType.Compose.type -> {
                                ARouter.getInstance().build("/app/pager/webview").withSerializable(
                                    "key_web_type",
                                    PageName.TermDetail
                                )
                                    .withString("key_web_url", it.jumpUrl)
                                    .navigation(context)
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    init {
        // Routing injection runs before the view is generated.
        ARouter.getInstance().inject(this)
        generateView {
            // The layout view is added only when a context is available.
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
            // Pull-to-refresh makes the same per-type presenter call as start: LiveToday reloads
            // with loadPublicList, Public with refreshPublicList.
            layout.refreshLayout.setOnRefreshListener {
                when (liveType) {
                    PublicType.LiveToday -> {
                        presenter?.loadPublicList()
                    }
                    PublicType.Public -> {
                        presenter?.refreshPublicList()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun setPresenter(presenter: PublicLiveContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Subscribes before requesting data. The matching unsubscribe happens in onDestroy.
     */
    override fun start() {
        presenter?.subscribe()
        when (liveType) {
            PublicType.LiveToday -> {
                presenter?.loadPublicList()
            }
            PublicType.Public -> {
                presenter?.refreshPublicList()
            }
            else -> {}
        }

    }

    /**
     * A page event named after the current mode is sent each time the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        when (liveType) {
            PublicType.LiveToday -> BuriedPoint.trackEvent("live_today_page", null)
            PublicType.Public -> BuriedPoint.trackEvent("public_class_page", null)
            else -> {}
        }
    }

    /**
     * Releases what subscribe in start set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.unsubscribe()
    }

    override fun showList(respond: PublicRespond?) {
        // Stops the refresh indicator first, then hands the possibly null response to the layout.
        layout.refreshLayout.lazyFinishRefresh()
        layout.render(respond)
    }

    /**
     * On failure only the indicator stops, and the previously rendered list stays on screen.
     */
    override fun showError(errorMsg: String?) {
        layout.refreshLayout.lazyFinishRefresh()
    }

    override fun showRefreshList(respond: PublicRespond?) {
        layout.refreshLayout.lazyFinishRefresh()
        layout.render(respond)
    }

    /**
     * Refresh failures are handled like load failures and leave the current list unchanged.
     */
    override fun showRefreshError(errorMsg: String?) {
        layout.refreshLayout.lazyFinishRefresh()
    }

}
