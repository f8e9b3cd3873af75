/*
 * Renders the featured "others" section as a vertical RecyclerView whose rows are PaymentBlockItem
 * views. bindData casts the row data to FeaturedEntity and hands its otherList to a SuperAdapter.
 * The adapter is created on the first bind and only refilled after that. Each Other is repackaged
 * into a FeaturedEntity of type Others for its row. Payment-card and "more" clicks from the rows
 * are forwarded to this view's two lambda properties.
 */
package com.syritra.qukeduo.homepage.featured.item

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.bean.featured.BaseCardBean
import com.syritra.qukeduo.bean.featured.Other
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.homepage.featured.entity.FeaturedType
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class OthersBlockItem(ctx: Context) : BaseItemView<Any?>(ctx) {

    /**
     * Null until the first bind; from then on the same adapter stays attached and only its data is
     * replaced.
     */
    private var adapter: SuperAdapter<Other>? = null

    private lateinit var rvCardList: RecyclerView

    /**
     * Row views call this property through a wrapper lambda, so it is read at click time and a
     * reassignment made after rows exist still takes effect.
     */
    var onOtherCardClick: (Payment) -> Unit = {}

    var onOtherMore: (FeaturedEntity?) -> Unit = {}

    init {
        relativeLayout {
            lparams {
                width = matchParent
                height = wrapContent
            }
            rvCardList = customView<RecyclerView> {
                lparams {
                    width = matchParent
                }
                overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(context)
            }
        }
    }

    override fun bindData(data: Any?) {
        bindFeatured(data as FeaturedEntity)
    }

    fun bindFeatured(entity: FeaturedEntity) {
        bindOthers(entity.otherList)
    }

    private fun bindOthers(otherList: List<Other>?) {
        // On the first call this builds the adapter with the row factory, the binder and a no-op
        // click listener, then attaches it. On later calls it only passes the new list, possibly
        // null, to setData.
        adapter.let {
            if (null == it) {
                adapter = SuperAdapter(otherList, PaymentItemFactory())
                adapter?.apply {
                    setItemBinder(OtherItemBinder)
                    setItemClickListener(EmptyOtherItemClickListener)
                }
                rvCardList.adapter = adapter
            } else {
                it.setData(otherList)
            }
        }
    }

    private inner class PaymentItemFactory : ItemViewFactory {

        /**
         * Every view type yields a PaymentBlockItem, which the binder's cast of itemView relies
         * on.
         */
        override fun getLayoutView(viewType: Int): View = PaymentBlockItem(context).also {
            it.onPaymentCardClick = { payment -> onOtherCardClick(payment) }
            it.onOtherMoreClick = { entity -> onOtherMore(entity) }
        }
    }

    private object OtherItemBinder : SuperAdapter.ItemBinder<Other> {
        override fun onItemBindData(
            superViewHolder: SuperViewHolder?,
            viewType: Int,
            position: Int,
            t: Other?
        ) {
            val item = superViewHolder?.itemView as PaymentBlockItem
            // t is force-cast, so a null item throws. For example, an Other with id 7 at position
            // 2 becomes an Others entity with categoryId 7, otherIndex 2, its name as title and
            // its list as paymentList.
            val entity = (t as Other).run {
                FeaturedEntity().apply {
                    FeaturedType.Others.type.also {
                        type = it
                        title = name
                        paymentList = list
                        categoryId = id
                        otherIndex = position
                    }
                }
            }
            item.showEntity(entity)
        }
    }

    /**
     * Row-level clicks do nothing here; the only click paths out of a row are the two callbacks
     * set in PaymentItemFactory.
     */
    private object EmptyOtherItemClickListener : SuperAdapter.ItemClickListener {
        override fun onItemClick(view: View?, holderPosition: Int, position: Int) {
            // DoNothing
        }
    }

}
