/*
 * Shows a featured block whose extra area is a horizontally scrolling strip of PublicCard items
 * built from the entity's publicList. Each showEntity call picks the layout from the list size:
 * one row for up to four items, or a two-row grid above that. It then swaps in a matching item
 * decoration before passing the list to the adapter. The adapter, its stateless binder and its
 * click listener are created on the first call and afterwards only receive new data. A tapped card
 * goes to onPublicCardClick, and a click event with its termId and position is logged.
 */
package com.syritra.qukeduo.homepage.featured.item

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import com.syritra.qukeduo.bean.featured.BaseCardBean
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.block.BaseBlockCard
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.view.card.PublicCard
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class PublicBlockItem(ctx: Context) : BaseBlockCard(ctx) {

    /**
     * Receives the Public behind a tapped card.
     */
    var onPublicCardClick: (Public) -> Unit = {}

    /**
     * Created in createExtraView, which must run before the first update because updatePublicCards
     * uses it at once.
     */
    private lateinit var rvCardList: RecyclerView

    override fun bindData(data: Any?) {
        showEntity(data as FeaturedEntity)
    }

    override fun createExtraView(context: Context): View {
        return context.relativeLayout {
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = wrapContent
            }
            customView<RecyclerView> {
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    width = matchParent
                    // The negative 15dp top margin pulls the list up into the space above it. No
                    // layout manager is set here because updatePublicCards sets one on every call.
                    topMargin = -this@customView.context.dip(15)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
                rvCardList = this
            }
        }
    }

    // update featured data
    private var adapter: SuperAdapter<Public>? = null

    @Suppress("UNCHECKED_CAST")
    private fun updatePublicCards(list: List<Public>?) {
        // Elvis binds tighter than <=, so this reads (size ?: 0) <= 4 and is true for a null list
        // or up to four items. For example, 3 items give true and one row, while 6 give false and
        // a two-row grid that fills column by column.
        var re = (list)?.size ?: 0 <= 4

        rvCardList.layoutManager = if (re) LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        else GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            // The decoration's offsets depend on re, so each call replaces any earlier decoration
            // with a new one, which keeps offsets from adding up.
            rvCardList.apply{
                if( itemDecorationCount>0){
                    for(index  in 0 until itemDecorationCount){
                        removeItemDecorationAt(index)
                    }
                }
                addItemDecoration(object : BaseItemDecoration(){
                    override fun getAdapterItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        // Every item gets 15dp top and 12dp right spacing; only the first column
                        // also gets a 15dp left inset.
                        val txtSize = 15
                        if (re) {
                            outRect.set(
                                if (parent.getChildAdapterPosition(view) == 0) this@PublicBlockItem.context.dip(txtSize) else 0,
                                this@PublicBlockItem.context.dip(15), this@PublicBlockItem.context.dip(12), 0
                            )
                        } else {
                            outRect.set(
                                if (parent.getChildAdapterPosition(view) <= 1) this@PublicBlockItem.context.dip(txtSize) else 0,
                                this@PublicBlockItem.context.dip(15), this@PublicBlockItem.context.dip(12), 0
                            )

                        }
                    }

                })
            }
        // The layout manager and decoration above are replaced on every call, but the adapter is
        // made only once and afterwards just given new data.
        if (adapter == null) {
            //  initAdapter
            adapter = SuperAdapter(list, object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = createPublicCard(viewType)

                fun createPublicCard(viewType: Int): PublicCard = PublicCard(context)
            })
            adapter!!.let {
                it.setItemBinder(PublicCardBinder)
                it.setItemClickListener(PublicItemClickListener(it, this))

                rvCardList.adapter = it
            }
        } else {
            adapter!!.setData(list)
        }
    }

    override fun showEntity(data: FeaturedEntity) {
        super.showEntity(data)
        updatePublicCards(data.publicList)
    }

    /**
     * A single object serves as binder because it holds no state; it assumes each holder's
     * itemView is a PublicCard and that data is non-null.
     */
    private object PublicCardBinder : SuperAdapter.ItemBinder<Public> {
        override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, data: Public?) {
            bindPublicCard(holder, viewType, position, data as Public)
        }

        private fun bindPublicCard(holder: SuperViewHolder, viewType: Int, position: Int, data: Public) {
            holder.itemView.let { card ->
                (card as PublicCard).bindData(data)
            }
        }
    }

    private class PublicItemClickListener(
        private val adapter: SuperAdapter<*>, private val item: PublicBlockItem
    ) : SuperAdapter.ItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {
            // The callback runs first; the tracked termId is read through a safe cast, so it may
            // be null.
            item.onPublicCardClick(adapter.data[position] as Public)
            val public = adapter.data?.get(position) as? Public
            //埋点
            BuriedPoint.trackClickElement(
                "featured_class_page",
                "featured_class_page_public_class_item",
                mutableMapOf(
                    "term_id" to public?.termId,
                    "index" to position
                )
            )

        }
    }


}
