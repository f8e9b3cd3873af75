/*
 * Hosts a TermLayout that fills the fragment and sends card clicks to a screen chosen by product
 * type. A Term card is tracked and then opens TermDetailActivity with its term id. A Compose card
 * is tracked and then opens StarPayH5Activity with its compose id. Other product types are
 * ignored. The list is rebuilt from CategoryController's current state whenever notifyTermList is
 * called or the visibility hint changes.
 */
package syritra.qukeduo.app.unit.category.term

import android.view.ViewGroup
import app.util.AnalyticsTracker
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.base.BaseActivity
import syritra.qukeduo.app.base.BaseFragment
import syritra.qukeduo.app.unit.category.CategoryClassActivity
import syritra.qukeduo.app.unit.pay.StarPayH5Activity
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity
import syritra.qukeduo.app.view.card.TermCard

class TermFragment : BaseFragment() {

    private val layout by lazy {
        TermLayout().apply {
            // The last tracking argument is price != 0 for a term, so a term priced 0 reports
            // false. A compose always reports true.
            onTermClick = { payment ->
                val categoryActivity = activity as? CategoryClassActivity
                val fromModule = categoryActivity?.fromModule
                val productType = payment?.productType
                if (productType == TermCard.ProductType.Term.type) {
                    // 埋点
                    AnalyticsTracker.trackModuleClick(
                        fromModule,
                        payment.productType,
                        payment.termId,
                        null,
                        payment.price != 0
                    )
                    // Navigation is skipped if termId is null or the fragment has no activity at
                    // click time.
                    payment.termId?.let { termId ->
                        val params = arrayOf("key_termDetail_termId" to termId)
                        activity?.let {
                            AnkoInternals.internalStartActivity(
                                it,
                                TermDetailActivity::class.java,
                                params
                            )
                        }
                    }
                } else if (productType == TermCard.ProductType.Compose.type) {
                    // 埋点
                    AnalyticsTracker.trackModuleClick(fromModule, payment.productType, null, payment.composeId, true)
                    // The click is dropped if composeId is null or the host activity is not a
                    // BaseActivity.
                    payment.composeId?.let { composeId ->
                        (activity as? BaseActivity)?.let { ctx ->
                            StarPayH5Activity.open(
                                ctx,
                                composeId,
                                0,
                                TermCard.ProductType.Compose.type
                            )
                        }
                    }
                }
            }
        }
    }

    init {
        // The view is added only if a context exists when this block runs. Otherwise nothing is
        // attached.
        generateView {
            context?.let {
                addView(
                    layout.createView(it),
                    ViewGroup.LayoutParams(matchParent, matchParent)
                )
            }
        }
    }

    /**
     * Has no effect until the layout's createView has built the adapter.
     */
    fun notifyTermList() {
        layout.showClassList()
    }

    /**
     * Refreshes on every hint change, whether the fragment becomes visible or hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        layout.showClassList()
    }
}
