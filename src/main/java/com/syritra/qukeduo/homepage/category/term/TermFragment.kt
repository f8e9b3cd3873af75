/*
 * Fragment that shows a full-size TermLayout and decides what a card click does from its product
 * type: term cards are tracked and sent to TermDetailRouter, and compose cards are tracked and
 * opened through the web view route. The list is filtered again from TermDataStore whenever
 * visibility changes or refreshTerms is called.
 */
package com.syritra.qukeduo.homepage.category.term

import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.syritra.qukeduo.basebusiness.module.BaseFragment
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.category.CategoryClassActivity
import com.syritra.qukeduo.network.base.enums.PageName
import com.syritra.qukeduo.view.card.TermCard
import org.jetbrains.anko.matchParent

class TermFragment : BaseFragment() {

    private val layout: TermLayout by lazy {
        TermLayout().apply {
            onPaymentClick = {
                val fromType = (activity as? CategoryClassActivity)?.fromType
                when (it?.productType) {
                    // The paid flag is price != 0, so a zero-price term is tracked as free.
                    TermCard.ProductType.Term.type -> {

                        BuriedPoint.trackClickModuleDetailItem(
                            fromType,
                            it.productType,
                            it.termId,
                            null,
                            it.price != 0
                        )

                        activity?.let { activity ->
                            TermDetailRouter.navigateToTerm(
                                activity,
                                it.termId,
                                it.jumpType,
                                it.jumpUrl
                            )
                        }
                    }
                    // Compose items are always tracked as paid and by composeId; product types
                    // that match neither branch are ignored.
                    TermCard.ProductType.Compose.type -> {

                        BuriedPoint.trackClickModuleDetailItem(
                            fromType,
                            it.productType,
                            null,
                            it.composeId,
                            true
                        )

                        ARouter.getInstance().build("/app/pager/webview")
                            .withSerializable(
                                "key_web_type",
                                PageName.TermDetail
                            )
                            .withString("key_web_url", it.jumpUrl)
                            .navigation(context)
                    }
                }
            }
        }
    }

    init {
        // The layout is added only when a context is available.
        generateView {
            context?.let {
                addView(layout.createView(it), ViewGroup.LayoutParams(matchParent, matchParent))
            }
        }
    }

    /**
     * Runs on both show and hide; before createView, refresh returns early because its adapter is
     * not yet set.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        layout.refresh()
    }

    /**
     * 刷新数据
     */
    fun refreshTerms() {
        layout.refresh()
    }

}
