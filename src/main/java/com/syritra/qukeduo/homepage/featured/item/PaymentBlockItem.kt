/*
 * Shows a featured block whose extra area is a vertical list of TermCard rows, one per Payment in
 * the FeaturedEntity passed to bindData or showEntity. createExtraView must build the RecyclerView
 * before the first showEntity, because updatePaymentList attaches the adapter to it. The first
 * update creates a SuperAdapter with a binder and a click listener that hold the block and its
 * featured type. Later updates only replace the adapter's data. Taps on a card's staff area and on
 * a row both reach onPaymentCardClick, and row taps also log a click event whose fields depend on
 * the featured type.
 */
package com.syritra.qukeduo.homepage.featured.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.bean.featured.BaseCardBean
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.block.BaseBlockCard
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import com.syritra.qukeduo.view.card.TermCard
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class PaymentBlockItem(ctx: Context) : BaseBlockCard(ctx) {

    /**
     * Called with the whole entity when the more action of an Others block is tapped; showEntity
     * wires it to onMoreClick.
     */
    var onOtherMoreClick: (FeaturedEntity) -> Unit = {}
    /**
     * Receives the Payment of a tapped row, whether the tap lands on the row itself or on the
     * card's staff area.
     */
    var onPaymentCardClick: (Payment) -> Unit = {}

    /**
     * Set only inside createExtraView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rvCardList: RecyclerView

    /**
     * Assumes data is a FeaturedEntity; null or any other type throws ClassCastException.
     */
    override fun bindData(data: Any?) {
        showEntity(data as FeaturedEntity)
    }

    override fun createExtraView(context: Context): View {
        return context.relativeLayout {
            // The params start as wrap-content and are then overridden, so the container ends up
            // full width and only as tall as the list.
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                width = matchParent
                height = wrapContent
            }
            customView<RecyclerView> {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
                rvCardList = this
            }
        }
    }

    // update featured data
    private var adapter: SuperAdapter<Payment>? = null

    @Suppress("UNCHECKED_CAST")
    private fun updatePaymentList(
        type: Int,
        list: List<Payment>?
    ) {
        // The adapter is built only once, so the binder and click listener keep the type from this
        // first call; types passed on later calls do not reach them.
        if (adapter == null) {
            //  initAdapter
            adapter = SuperAdapter(list, object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = createTermCard(viewType)

                fun createTermCard(viewType: Int): TermCard = TermCard(context)
            })
            adapter!!.let {
                it.setItemBinder(PaymentCardBinder(it, this, type))
                it.setItemClickListener(
                    PaymentItemClickListener(
                        it,
                        this, type
                    )
                )

                rvCardList.adapter = it
            }
        } else {
            // Later calls keep the existing binder and listener and only swap in the new list,
            // which may be null.
            adapter!!.setData(list)
        }
    }

    override fun showEntity(data: FeaturedEntity) {
        super.showEntity(data)
        updatePaymentList(
            data.type,
            if (data.type == FeaturedType.Others.type) {
                onMoreClick = { onOtherMoreClick(it) }
                data.paymentList?.map {
                    it.categoryId = data.categoryId
                    it.otherIndex = data.otherIndex
                    it
                }
            } else data.paymentList
        )
    }

    private class PaymentCardBinder(
        private val adapter: SuperAdapter<*>, private val item: PaymentBlockItem,
        private val featuredType: Int
    ) : SuperAdapter.ItemBinder<Payment> {
        override fun onItemBindData(
            holder: SuperViewHolder,
            viewType: Int,
            position: Int,
            data: Payment?
        ) {
            bindPaymentCard(holder, viewType, position, data as Payment)
        }

        private fun bindPaymentCard(
            holder: SuperViewHolder,
            viewType: Int,
            position: Int,
            data: Payment
        ) {
            (holder.itemView as TermCard).let { card ->
                card.bindData(data)
                // The position is fixed at bind time, and the Payment is looked up in the
                // adapter's current data only when the staff area is tapped.
                card.onStaffClick = {
                    item.onPaymentCardClick(adapter.data[position] as Payment)
                }
            }
        }
    }

    private class PaymentItemClickListener(
        private val adapter: SuperAdapter<*>, private val item: PaymentBlockItem,
        private val featuredType: Int
    ) : SuperAdapter.ItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {
            // The callback runs before tracking. The payment is then read again with a safe cast,
            // so the tracked fields may be null.
            item.onPaymentCardClick(adapter.data[position] as Payment)
            val payment = adapter.data?.get(position) as? Payment
            //埋点
            when (featuredType) {
                // Others rows also log otherIndex, which showEntity copied from the entity; types
                // other than Others and PaymentClass log nothing.
                FeaturedType.Others.type -> {
                    //埋点
                    BuriedPoint.trackClickElement(
                        "featured_class_page",
                        "featured_class_page_other_class_item",
                        mutableMapOf(
                            "term_id" to payment?.termId,
                            "compose_id" to payment?.composeId,
                            "otherIndex" to payment?.otherIndex,
                            "index" to position
                        )
                    )
                }
                FeaturedType.PaymentClass.type -> {
                    //埋点
                    BuriedPoint.trackClickElement(
                        "featured_class_page",
                        "featured_class_page_payment_class_item",
                        mutableMapOf(
                            "term_id" to payment?.termId,
                            "compose_id" to payment?.composeId,
                            "index" to position
                        )
                    )
                }
                else -> {

                }
            }

        }
    }


}
