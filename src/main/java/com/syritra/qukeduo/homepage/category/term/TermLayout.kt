/*
 * Builds a RecyclerView of TermCard items and filters TermDataStore.payments into it. createView
 * must run first, because it creates the adapter and refresh does nothing until then. refresh
 * picks a subset by TermDataStore.termType and, when subclassId is set, by subject membership,
 * then pushes that subset with setData. Clicks are forwarded through onPaymentClick with the item
 * at the clicked position.
 */
package com.syritra.qukeduo.homepage.category.term

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.TermType
import com.syritra.qukeduo.view.card.TermCard
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class TermLayout : ViewCreator() {

    /**
     * Read at click time, so it can be replaced after createView.
     */
    var onPaymentClick: (Payment) -> Unit = {}

    private lateinit var context: Context
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SuperAdapter<Payment>

    override fun createView(context: Context): View {
        this.context = context
        return context.relativeLayout {
            // The block overrides the wrapContent arguments, so the root matches its parent.
            lparams(wrapContent, wrapContent) {
                width = matchParent
                height = matchParent
            }

            this.gravity = Gravity.CENTER_HORIZONTAL

            recyclerView = customView<RecyclerView> {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)

                // Starts with the unfiltered payments; filtering applies only once refresh runs.
                val superAdapter = SuperAdapter(TermDataStore.payments, object : ItemViewFactory {
                    override fun getLayoutView(viewType: Int): View {
                        return TermCard(context)
                    }
                })

                superAdapter.setItemBinder(PaymentBinder)
                superAdapter.setItemClickListener(object : SuperAdapter.ItemClickListener {
                    override fun onItemClick(view: View?, viewType: Int, position: Int) {
                        // position is looked up in the adapter's data, not in
                        // TermDataStore.payments.
                        onPaymentClick(superAdapter.data[position])
                    }
                })
                // Kept in a field so refresh can replace the data later.
                this@TermLayout.adapter = superAdapter
                this.adapter = superAdapter
            }
        }
    }

    private object PaymentBinder : SuperAdapter.ItemBinder<Payment> {
        override fun onItemBindData(
            viewHolder: SuperViewHolder,
            viewType: Int,
            position: Int,
            data: Payment
        ) {
            val termCard = viewHolder.itemView as TermCard
            termCard.bindData(data)
        }
    }

    /**
     * 根据 子分类id 判断 子分类id 是否在专栏的 子分类 中
     */
    private fun isSubclassInSubjects(payment: Payment, subclassId: Int?): Boolean {
        // Compose items carry several subjects, and a match in any subject's dataList counts. Null
        // subjects give a null index and so false.
        val index = payment.subjects?.indexOfFirst { subject ->
            if (!subject.dataList.isNullOrEmpty()) {
                subject.dataList?.indexOfFirst { it.id == subclassId } != -1
            } else {
                false
            }
        }
        return index != null && index != -1
    }
    
    /** 根据标签进行数据的过滤 */
    fun refresh() {
        // Guards the lateinit adapter, which would throw if read before createView.
        if (!::adapter.isInitialized) {
            return
        }

        val subclassId = TermDataStore.subclassId
        val filterByLabel = when (subclassId) {
            // Without a subclass, Free keeps only zero-price terms and Payment keeps everything
            // else, so compose items always count as paid. For example, with a term priced 0, a
            // term priced 100 and a compose item, Free keeps the first and Payment keeps the other
            // two.
            null -> {
                when (TermDataStore.termType) {
                    TermType.All -> TermDataStore.payments
                    TermType.Free -> TermDataStore.payments?.filter {
                        it.productType == TermCard.ProductType.Term.type && it.price == 0
                    }
                    TermType.Payment -> TermDataStore.payments?.filter {
                        !(it.productType == TermCard.ProductType.Term.type && it.price == 0)
                    }
                }
            }
            else -> {
                when (TermDataStore.termType) {
                    // With a subclass, a term matches when its single subject's dataList has that
                    // id, and a compose item matches when any of its subjects does; other product
                    // types are dropped.
                    TermType.All -> TermDataStore.payments?.filter {
                        if (it.productType == TermCard.ProductType.Term.type) {
                            it.subject?.dataList?.map { it.id }?.contains(subclassId) == true
                        } else if (it.productType == TermCard.ProductType.Compose.type) {
                            isSubclassInSubjects(it, subclassId)
                        } else {
                            false
                        }
                    }
                    // Compose items never pass here, consistent with them never counting as free
                    // above.
                    TermType.Free -> TermDataStore.payments?.filter {
                        it.productType == TermCard.ProductType.Term.type
                                && it.price == 0
                                && it.subject?.dataList?.map { it.id }?.contains(subclassId) == true
                    }
                    TermType.Payment -> TermDataStore.payments?.filter {
                        // Compose items skip the price check, as in the Payment case without a
                        // subclass.
                        if (it.productType == TermCard.ProductType.Term.type) {
                            it.price != 0
                                && it.subject?.dataList?.map { it.id }?.contains(subclassId) == true
                        } else if (it.productType == TermCard.ProductType.Compose.type) {
                            isSubclassInSubjects(it, subclassId)
                        } else {
                            false
                        }
                    }
                }
            }
        }

        // A null payments list reaches the adapter as null.
        adapter.setData(filterByLabel)
    }

}
