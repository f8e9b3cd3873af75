/*
 * Builds the payment list screen, a pull-to-refresh container with category tabs above a list of
 * payment cards, and fills it from a server response. createView must run first, because it
 * assigns the lateinit views that showPaymentList uses. Each showPaymentList call rebuilds the
 * tabs, selects the first tab, replaces the tab listener so that filtering uses the new data, and
 * then creates the adapter or refreshes its data. Taps on items are passed to onItemClick.
 */
package syritra.qukeduo.app.unit.payment

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import common.app.ui.adapter.ItemViewFactory
import app.base.ViewFactory
import common.app.ui.util.str
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.relativeLayout
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.view.card.TermCard
import syritra.qukeduo.app.view.category.CategoryTabLayout
import unnamed.ColorPalette

class PaymentLayout : ViewFactory() {

    private lateinit var context: Context
    /**
     * Public, and it is also the root view that createView returns.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var rvPaymentList: RecyclerView
    private var paymentListAdapter: SuperAdapter<Payment>? = null
    /**
     * Kept so the previous listener can be removed before a new one is added. Without this, each
     * response would stack another listener that filters stale lists.
     */
    private var tabListener: TabLayout.OnTabSelectedListener? = null
    /**
     * Does nothing by default, so taps are ignored until a caller assigns it.
     */
    var onItemClick: (Payment) -> Unit = {}

    override fun createView(context: Context): View {
        // Stored because the adapter's item factory needs a Context to build each TermCard later.
        this@PaymentLayout.context = context
        refreshLayout = context.customView<SmartRefreshLayout> {
            // SmartRefreshLayout option switched off
            c(false)
            backgroundColor = ColorPalette.white
            relativeLayout {
                // A generated id is needed so the list below can be placed under the tabs by id.
                tabLayout = customView<CategoryTabLayout> {
                    id = View.generateViewId()
                }
                rvPaymentList = customView<RecyclerView> {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        below(tabLayout)
                        centerHorizontally()
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                }
            }
        }
        return refreshLayout
    }

    /**
     * Tab 0 shows all payments, and tab n shows the payments tied to subjectList[n - 1], because
     * the extra first tab shifts every subject tab by one. Example: with subjects A and B the tabs
     * are [all, A, B], and tab 2 filters by B's id.
     */
    private fun onPaymentTabListener(
        subjectList: List<Subject>?,
        payments: List<Payment>?
    ) {
        // Drop the listener from the previous response first, so only one filter reacts to tab
        // changes.
        tabListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabListener = null
        // With no subjects there are no subject tabs, so no listener is installed and the list
        // stays unfiltered.
        if (subjectList.isNullOrEmpty()) return
        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position ?: 0
                // Selections made before the adapter exists are ignored.
                val adapter = paymentListAdapter ?: return
                adapter.setData(
                    if (position == 0) {
                        payments
                    } else payments?.filter {
                        // A term product matches when its single subject has the tab's id. A
                        // compose product matches when any of its subjects has that id. Other
                        // product types are hidden on subject tabs.
                        when (it.productType) {
                            TermCard.ProductType.Term.type -> {
                                it.subject?.id == subjectList[position - 1].id
                            }
                            TermCard.ProductType.Compose.type -> {
                                it.subjects?.indexOfFirst {
                                    it.id == subjectList[position - 1].id
                                }.let { it == null || it != -1 }
                            }
                            else -> false
                        }
                    }
                )
            }
        }.also { tabListener = it })
    }

    fun showPaymentList(respond: PaymentRespond?) {
        // Copied to a mutable list only to insert the first tab title at index 0, then made
        // read-only again.
        val categoryList: List<String>? = respond?.subjectList
            ?.map { it.title }
            ?.toMutableList()
            // string resource 2131689704 is the "view all" tab title
            ?.apply { add(0, str(2131689704)) }
            ?.toList()
        tabLayout.setTabs(categoryList, false)
        // Every new response starts on the first, unfiltered tab.
        tabLayout.getTabAt(0)?.select()
        // Bound after tab 0 is selected, so that selection does not run this filter. The adapter
        // gets the full list directly instead.
        onPaymentTabListener(respond?.subjectList, respond?.list)
        // The adapter is created once and reused. Later responses only swap its data, and the
        // RecyclerView keeps the same adapter.
        if (paymentListAdapter == null) {
            paymentListAdapter = SuperAdapter(
                respond?.list,
                object : ItemViewFactory {
                    // Every row uses the same TermCard view, whatever the viewType.
                    override fun getLayoutView(viewType: Int): TermCard {
                        return TermCard(context)
                    }
                }
            ).apply binder@{
                // The cast in the binder holds because the factory above only creates TermCard
                // views.
                itemBinder = object : SuperAdapter.ItemBinder<Payment> {
                    override fun onItemBindData(
                        holder: SuperViewHolder,
                        viewType: Int,
                        position: Int,
                        data: Payment
                    ) {
                        (holder.itemView as TermCard).bindData(data)
                    }
                }
                onItemClickListener = object : SuperAdapter.OnItemClickListener {
                    override fun onItemClick(img: View?, viewType: Int, position: Int) {
                        // Reads the adapter's current data, so after a tab filter the position
                        // refers to the filtered list, not to respond.list. Null entries are
                        // skipped without calling onItemClick.
                        val data = this@binder.data
                        data?.run { onItemClick.invoke(data[position] ?: return) }
                    }
                }
            }
            rvPaymentList.adapter = paymentListAdapter
        } else {
            paymentListAdapter?.setData(respond?.list)
        }
    }
}
