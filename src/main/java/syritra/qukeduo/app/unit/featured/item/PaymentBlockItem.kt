/*
 * Shows a featured block of payment-class cards as a vertical list inside a horizontally centred
 * RecyclerView. gentContentView builds the layout and assigns rvCardList. It must run before the
 * first showCardList, which hands a new adapter to that lateinit list. bindData chooses the
 * payment list, tags its entries for the Others type and passes them to showCardList. The adapter
 * is built on the first bind and reused after that, so later binds only swap its data. Card taps
 * go to onPaymentCardClick and are also reported to AnalyticsTracker, with the event picked by
 * block type.
 */
package syritra.qukeduo.app.unit.featured.item

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

import app.util.AnalyticsTracker

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.unit.featured.block.BaseBlockCard
import syritra.qukeduo.app.unit.featured.block.BaseCardBean
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.FeaturedType
import syritra.qukeduo.app.unit.featured.entity.Payment
import syritra.qukeduo.app.view.card.TermCard

import lib.base.common.adapter.ItemViewFactory

class PaymentBlockItem(ctx: Context) : BaseBlockCard(ctx) {

    private lateinit var rvCardList: RecyclerView
    /**
     * Null until the first showCardList runs. After that the same adapter instance is kept and
     * only its data is replaced.
     */
    private var cardListAdapter: SuperAdapter<out BaseCardBean>? = null

    /**
     * Called from the block's more-click handler, which is set only when a bound entity has the
     * Others type. Defaults to doing nothing.
     */
    var onOtherMoreClick: (FeaturedEntity?) -> Unit = {}
    var onPaymentCardClick: (Payment) -> Unit = {}

    /**
     * The click listener captures type when the adapter is first built. Later binds with a
     * different type still log events for that first type.
     */
    private fun showCardList(type: Int, list: List<Payment>?) {
        if (cardListAdapter == null) {
            cardListAdapter = SuperAdapter(list, object : ItemViewFactory<TermCard> {
                override fun getLayoutView(viewType: Int): TermCard {
                    return TermCard(context)
                }
            })?.apply {
                setItemBinder { holder, viewType, position, data ->
                    (holder.itemView as TermCard).apply {
                        bindData(data)
                    }
                }
                // position indexes the adapter's current data, so the callback and the analytics
                // values come from the same item. Others events also carry otherIndex,
                // PaymentClass events do not, and any other type logs nothing.
                setOnItemClickListener { view, viewType, position ->
                    this@PaymentBlockItem.onPaymentCardClick.invoke(this.data[position])
                    // region 埋点
                    if (type == FeaturedType.Others.type) {
                        val termId = data?.get(position)?.termId
                        val composeId = data?.get(position)?.composeId
                        val otherIndex = data?.get(position)?.otherIndex
                        AnalyticsTracker.instance.trackElementClick("featured_class_page", "featured_class_page_other_class_item", mapOf("term_id" to termId, "compose_id" to composeId,"otherIndex" to otherIndex,"index" to position))
                    } else if (type == FeaturedType.PaymentClass.type) {
                        val termId = data?.get(position)?.termId
                        val composeId = data?.get(position)?.composeId
                        AnalyticsTracker.instance.trackElementClick("featured_class_page", "featured_class_page_payment_class_item", mapOf("term_id" to termId, "compose_id" to composeId,"index" to position))
                    }
                    // endregion
                }
            }
            rvCardList.adapter = cardListAdapter
        } else if (cardListAdapter != null) {
            cardListAdapter!!.setData(list)
        }
    }

    override fun gentContentView(context: Context): View {
        return with(context) {
            relativeLayout {
                lparams(width = matchParent, height = wrapContent)
                customView<RecyclerView> {
                    rvCardList = this
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    // A LinearLayoutManager built with only a context is vertical, so cards stack
                    // top to bottom. The wrap-content list is centred horizontally in its parent.
                    layoutManager = LinearLayoutManager(context)
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerHorizontally()
                }
            }
        }
    }

    override fun bindData(data: FeaturedEntity) {
        super.bindData(data)
        val dataList = if (data.type == FeaturedType.Others.type) {
            // The more-click handler is registered only on this branch, so blocks of other types
            // keep whatever handler they already had.
            setOnMoreClick {
                onOtherMoreClick.invoke(it)
            }
            // apply changes each Payment in place and returns it, so map yields the same objects
            // with categoryId and otherIndex copied from the block. A null paymentList stays null.
            data.paymentList?.map {
                it.apply {
                    categoryId = data.categoryId
                    otherIndex = data.otherIndex
                }
            }
        } else {
            data.paymentList
        }
        showCardList(data.type, dataList)
    }
}
