/*
 * Builds the payment page and renders a payment list that subject tabs can filter. createView must
 * run first, because it sets the context and the lateinit views that the other methods use.
 * showPaymentList then writes the tab titles with an extra leading "all" tab, attaches one
 * selection listener through setupTabs, and fills or creates the adapter. Selecting a tab swaps
 * the adapter's data for a filtered copy of the same list, and row clicks go out through
 * onPaymentSelected.
 */
package com.syritra.qukeduo.homepage.payment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.Subject
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.payment.entity.PaymentRespond
import com.syritra.qukeduo.homepage.view.category.CategoryTabLayout
import com.syritra.qukeduo.view.card.TermCard
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors

class PaymentPageView : ViewCreator() {
    private lateinit var context: Context

    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var rvPaymentList: RecyclerView

    private var adapter: SuperAdapter<Payment>? = null

    /**
     * The default does nothing, so row clicks before a host assigns a handler are ignored.
     */
    var onPaymentSelected: (Payment) -> Unit = {}

    /**
     * Kept so the next setupTabs call can detach the previous listener instead of stacking one
     * listener per load.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    override fun createView(context: Context): View {
        this.context = context
        refreshLayout = context.customView<SmartRefreshLayout> {
            setEnableLoadMore(false)
            backgroundColor = ThemeColors.getWhite() // 设置背景白色
            relativeLayout {
                tabLayout = customView<CategoryTabLayout> {
                    id = View.generateViewId()
                }
                rvPaymentList = customView<RecyclerView> {
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                }.lparams(wrapContent, wrapContent) {
                    centerHorizontally()
                    below(tabLayout)
                }
            }
        }
        return refreshLayout
    }

    private fun setupTabs(subjectList: List<Subject>?, paymentList: List<Payment>?) {
        // Runs before the empty check, so a response without subjects also leaves no old filter
        // listener attached.
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = null
        if (subjectList.isNullOrEmpty()) return
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the prepended all-items tab, and tab n maps to subjectList[n - 1],
                // so tab 2 filters by subjectList[1].
                val categoryPosition = tab?.position ?: 0
                val newData =
                    if (categoryPosition == 0) paymentList
                    else paymentList?.filter { payment ->
                        when (payment.productType) {
                            // A Term payment stays only when its single subject id equals the
                            // chosen one. For Compose, a null subjects list makes the safe call
                            // yield null, which is not -1, so the payment stays, while an empty
                            // list yields -1 and drops it. Any other product type is dropped on
                            // every subject tab.
                            TermCard.ProductType.Term.type ->
                                payment.subject?.id == subjectList[categoryPosition - 1].id
                            // 组合课：科目列表为空或包含所选科目时保留
                            TermCard.ProductType.Compose.type ->
                                payment.subjects?.indexOfFirst { subject -> subject.id == subjectList[categoryPosition - 1].id } != -1
                            else -> false
                        }
                    }
                // The adapter is null until showPaymentList creates it, and then a selection
                // changes nothing. Each filter starts from the full list captured at setup, not
                // from the previous tab's result.
                adapter?.setData(newData)
            }
        }.also { tabSelectedListener = it })
    }

    /**
     * Requires createView to have run, since this touches tabLayout, rvPaymentList and context.
     */
    fun showPaymentList(paymentRespond: PaymentRespond?) {
        // 1. 此处tabs标题 !!!
        tabLayout.setTabTitles(paymentRespond?.subjectList?.map { subject -> subject.title }
            ?.toMutableList()
            ?.apply {
                // Inserting the all-items title at index 0 is what offsets tab positions by one
                // against subjectList in setupTabs.
                add(0, str(R.string.syritra_qukeduo_featured_class_live_today_view_all))
            }?.toList(),
            false)
        // Tab 0 is selected before setupTabs attaches the new listener, so that listener does not
        // fire here, and the full list reaches the adapter in step 2.
        tabLayout.getTabAt(0)?.select()

        // 1.2 初始化 tab
        setupTabs(paymentRespond?.subjectList, paymentRespond?.list)

        // 2. 列表渲染
        adapter?.let {
            // A later response reuses the existing adapter and only replaces its data.
            it.setData(paymentRespond?.list)
        } ?: SuperAdapter<Payment>(
            paymentRespond?.list,
            object : ItemViewFactory {
                // Every row is a TermCard whatever index is passed, and the binder's cast below
                // relies on that.
                override fun getLayoutView(i: Int): View = TermCard(context)
            }
        ).apply {
            setItemBinder(SuperAdapter.ItemBinder<Payment> { superViewHolder, i, i1, o ->
                val courseCard = superViewHolder.itemView as TermCard
                courseCard.bindData(o)
            })
            setItemClickListener(SuperAdapter.ItemClickListener { view, i, i1 ->
                getData()?.get(i1)?.let {
                    onPaymentSelected(it)
                }
            })
            // Storing the adapter sends the next call down the reuse branch above.
            adapter = this
            rvPaymentList.adapter = adapter
        }
    }
}
