/*
 * Shows a featured block of public-class cards in a horizontally scrolling RecyclerView.
 * gentContentView builds the layout and assigns rvCardList, and this must happen before the first
 * showCardList. bindData passes the entity's publicList straight to showCardList. The adapter is
 * created once and reused, so later binds only replace its data. Tapping a card calls
 * onPublicCardClick and logs a click event with the term id and position.
 */
package syritra.qukeduo.app.unit.featured.item

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

import app.util.AnalyticsTracker

import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.unit.featured.block.BaseBlockCard
import syritra.qukeduo.app.unit.featured.block.BaseCardBean
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import syritra.qukeduo.app.unit.featured.entity.Public
import syritra.qukeduo.app.view.card.PublicCard

import lib.base.common.adapter.ItemViewFactory

class PublicBlockItem(ctx: Context) : BaseBlockCard(ctx) {

    private lateinit var rvCardList: RecyclerView
    /**
     * Stays null until the first bind. The null check in showCardList uses it to decide between
     * building a new adapter and reusing this one.
     */
    private var cardListAdapter: SuperAdapter<out BaseCardBean>? = null
    var onPublicCardClick: (Public) -> Unit = {}

    private fun showCardList(list: List<Public>?) {
        if (cardListAdapter == null) {
            cardListAdapter = SuperAdapter(list, object : ItemViewFactory<PublicCard> {
                override fun getLayoutView(viewType: Int): PublicCard {
                    return PublicCard(context)
                }
            })?.apply {
                setItemBinder { holder, viewType, position, data ->
                    (holder.itemView as PublicCard).apply {
                        bindData(data)
                    }
                }
                // The item at position is sent to onPublicCardClick. Its termId and the position
                // are then reported under the public-class item element.
                setOnItemClickListener { view, viewType, position ->
                    this@PublicBlockItem.onPublicCardClick.invoke(this.data[position])
                    val termId = data?.get(position)?.termId
                    AnalyticsTracker.instance.trackElementClick("featured_class_page", "featured_class_page_public_class_item", mapOf("term_id" to termId,"index" to position))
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
                    // Horizontal and not reversed, so cards scroll sideways starting from the
                    // left.
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // Every item gets a zero offset on all four sides, since dip(0) is 0,
                            // so cards sit flush with no gap between them.
                            outRect.set(0, 0, dip(0), 0)
                        }
                    })
                }.lparams(width = matchParent, height = wrapContent) {
                    // The list fills the parent's width, with a 13dp gap on the left.
                    leftMargin = dip(13)
                }
            }
        }
    }

    override fun bindData(data: FeaturedEntity) {
        super.bindData(data)
        // publicList is passed on as it is, with no tagging, unlike the payment block.
        val dataList = data.publicList
        showCardList(dataList)
    }
}
