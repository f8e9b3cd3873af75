/*
 * Shows one feed row holding a vertical list of Other groups, each drawn by a nested
 * PaymentBlockItem. bindData passes the entity's otherList to showCardList. On the first call
 * showCardList builds and attaches the adapter; on later calls it only resets the adapter's data.
 * Each Other is wrapped in a new FeaturedEntity of the Others type before it is bound, and clicks
 * from nested items are passed on through two callback properties.
 */
package syritra.qukeduo.app.unit.featured.item

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.block.BaseCardBean
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.featured.entity.Other
import syritra.qukeduo.app.unit.featured.entity.Payment

import t.a.a.a.ItemViewFactory

class OthersBlockItem(ctx: Context) : BaseItemView<FeaturedEntity>(ctx) {
    private lateinit var rvCardList: RecyclerView
    /**
     * Null until the first bind. Whether it is null decides between building the adapter and only
     * replacing its data.
     */
    private var cardListAdapter: SuperAdapter<out BaseCardBean>? = null

    /**
     * The nested items' lambdas read this property when a click happens, so a value assigned after
     * binding still takes effect.
     */
    var onOtherCardClick: (Payment) -> Unit = {}
    var onOtherMore: (FeaturedEntity?) -> Unit = {}

    init {
        relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
            rvCardList = customView<RecyclerView> {
                layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    private fun showCardList(list: List<Other>?) {
        if (cardListAdapter == null) {
            cardListAdapter = SuperAdapter(list, object :
                ItemViewFactory {
                // Every view the factory asks for is a new PaymentBlockItem, and its click
                // callbacks forward to this row's callbacks.
                override fun getLayoutView(position: Int): PaymentBlockItem {
                    return PaymentBlockItem(context).apply {
                        onPaymentCardClick = {
                            onOtherCardClick.invoke(it)
                        }
                        onOtherMoreClick = {
                            onOtherMore.invoke(it)
                        }
                    }
                }
            }).apply {
                setItemBinder(SuperAdapter.ItemBinder<Other> { holder, position, index, t ->
                    val paymentBlockItem = holder.itemView as PaymentBlockItem
                    // Builds a fresh entity on every bind. otherIndex holds the index the binder
                    // receives, so the nested item knows which group it shows.
                    paymentBlockItem.bindData(FeaturedEntity().also {
                        it.type = FeaturedType.Others.type
                        it.title = t.name
                        it.paymentList = t.list
                        it.categoryId = t.id
                        it.otherIndex = index
                    })
                })
                setOnItemClickListener(SuperAdapter.OnItemClickListener { view, position, index ->
                })
            }
            rvCardList.adapter = cardListAdapter
        } else {
            // Later binds reuse the existing adapter and factory. A null list is passed to setData
            // unchanged.
            cardListAdapter?.setData(list)
        }
    }

    override fun bindData(data: FeaturedEntity) {
        showCardList(data.otherList)
    }
}
