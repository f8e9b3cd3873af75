/*
 * Shows the featured page's category strip: a white frame holding a RecyclerView of CategoryItem
 * tiles, filled from FeaturedEntity.categoryList on each bindData. showCategoryList builds the
 * SuperAdapter on the first bind and only swaps its data afterwards. It then picks a layout
 * manager and spacing from the item count. A tap passes the tapped Category to onCategoryClick and
 * records an analytics event with its id and position. The adapter reads its current data at click
 * time, so rebinding is fine, but onCategoryClick should be set before the user can tap.
 */
package syritra.qukeduo.app.unit.featured.item.category

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.base.BaseItemDecoration
import syritra.qukeduo.app.base.BaseItemView
import syritra.qukeduo.app.unit.featured.entity.Category
import syritra.qukeduo.app.unit.featured.entity.FeaturedEntity
import tools.app.core.adapter.ItemViewFactory
import app.config.PhoneBrand
import tools.app.core.ui.designToPx
import tools.app.core.ui.scaleByRatio
import tools.app.core.ui.screenWidth2
import app.util.AnalyticsTracker
import unnamed.ColorPalette

class CategoryBlockItem(ctx: Context) : BaseItemView<FeaturedEntity>(ctx) {
    private lateinit var rvCategory: RecyclerView
    /**
     * Null until the first bind creates it; that same instance is reused on every later bind.
     */
    private var categoryListAdapter: SuperAdapter<Category>? = null

    /**
     * Defaults to a no-op. It receives null when the adapter holds no data at the tapped position.
     */
    var onCategoryClick: (Category?) -> Unit = {}

    init {
        frameLayout {
            backgroundColor = ColorPalette.white

            lparams {
                width = matchParent
                height = matchParent
            }

            rvCategory = customView<RecyclerView> {
                lparams {
                    width = matchParent
                    height = scaleByRatio(375f, 92f)
                }
                overScrollMode = View.OVER_SCROLL_NEVER
            }
        }
    }

    private fun showCategoryList(list: MutableList<Category>?) {
        // The adapter is set up only once; later binds swap the data. The layout manager and
        // decoration are chosen on every bind from the current list's size.
        if (categoryListAdapter == null) {
            categoryListAdapter = SuperAdapter<Category>(list, object : ItemViewFactory {
                // Every position gets a new CategoryItem, so the list has a single view type.
                override fun getLayoutView(position: Int): CategoryItem = CategoryItem(context)
            }).apply {
                setItemBinder(object : SuperAdapter.ItemBinder<Category> {
                    // The cast to CategoryItem holds because the factory above only produces that
                    // view.
                    override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, data: Category) {
                        (holder.itemView as CategoryItem).bindData(data)
                    }
                })
                setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                    override fun onItemClick(holder: View, viewType: Int, position: Int) {
                        // Reads the adapter's current data, not the list captured when the adapter
                        // was built, so taps after a later setData report the new item.
                        onCategoryClick(this@apply.data?.get(position))
                        AnalyticsTracker.trackElementClick(
                            pageId = "featured_class_page",
                            elementId = "featured_class_page_category_item",
                            params = mapOf(
                                "category_id" to this@apply.data?.get(position)?.id,
                                "index" to position
                            )
                        )
                    }
                })
            }
        } else {
            categoryListAdapter?.setData(list)
        }
            rvCategory.apply {
                // A null list counts as zero items and so takes the scrolling-list branch.
                val itemCount = list?.size ?: 0
                setAdapter(categoryListAdapter)
                // Earlier decorations are removed first, so offsets do not stack.
                while (itemDecorationCount > 0) removeItemDecorationAt(0)
                // One to four items use a grid with one column per item, which spreads them evenly
                // across the width with no offsets. More than four, or none, become a horizontally
                // scrolling list.
                if (itemCount <= 0 || itemCount > 4) {
                    // Side spacing so that four and a half items fill the screen width
                    val decoration = when (Build.MANUFACTURER.toLowerCase()) {
                        // Worked example: with screenWidth2 at 1080 px and designToPx(50f) at 140
                        // px, (1080 - 630) / 9 = 50. Nine 50 px gaps plus four and a half 140 px
                        // items span exactly 1080 px. The lowercased manufacturer name decides
                        // whether 50 or 47 design units is used.
                        PhoneBrand.HuaWei.type, PhoneBrand.Oppo.type -> ((screenWidth2 - designToPx(50f) * 4.5) / 9).toInt()
                        else -> ((screenWidth2 - designToPx(47f) * 4.5) / 9).toInt()
                    }
                    // Not reversed, so items run left to right from the first one.
                    layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            // Each item gets the same offset on both sides. Adjacent items
                            // therefore sit twice the offset apart, while the outer items keep a
                            // single offset from the edges.
                            outRect.set(decoration, dip(0), decoration, dip(0))
                        }
                    })
                } else {
                    // One span per item, so three items each take a third of the width.
                    layoutManager = GridLayoutManager(getContext(), itemCount)
                    addItemDecoration(object : BaseItemDecoration() {
                        override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                        ) {
                            outRect.set(dip(0), dip(0), dip(0), dip(0))
                        }
                    })
                }
            }

    }

    override fun bindData(data: FeaturedEntity) {
        // Passes categoryList through unchanged, including null; no type filtering happens here.
        showCategoryList(data.categoryList)
    }
}
