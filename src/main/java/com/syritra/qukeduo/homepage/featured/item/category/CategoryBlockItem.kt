/*
 * Shows a FeaturedEntity's categories in a padded white RecyclerView row and passes taps to a
 * callback that the caller sets. On the first bind showCategoryList builds a SuperAdapter that
 * creates a CategoryItem for each row and binds it through CategoryItemBinder. On later binds it
 * only replaces the adapter's data. On every bind it clears the old decorations and picks a layout
 * from the list size. More than four categories scroll horizontally with a computed gap on each
 * side, while four or fewer share the width equally in a grid with one span per item. A tap calls
 * onCategoryClick with the tapped category and then logs a click event.
 */
package com.syritra.qukeduo.homepage.featured.item.category

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.BaseItemDecoration
import com.syritra.qukeduo.basebusiness.module.BaseItemView
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.syritra.qukeduo.homepage.featured.entity.Category
import com.syritra.qukeduo.homepage.featured.entity.FeaturedEntity
import com.syritra.qukeduo.network.base.enums.PhoneBrand
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import unnamed.ThemeColors
import com.syritra.qukeduo.core.viewext.screenWidth
import com.syritra.qukeduo.core.viewext.scaleByWidth

class CategoryBlockItem(ctx: Context) : BaseItemView<Any>(ctx) {

    /**
     * Created in init, so it exists before the first bind.
     */
    private lateinit var rvCategory: RecyclerView

    /**
     * 分类点击事件
     */
    var onCategoryClick: (category: Category?) -> Unit = {}


    /**
     * Stays null until the first bind creates it; later binds reuse this instance.
     */
    private var adapter: SuperAdapter<Category>? = null

    init {
        frameLayout {
            backgroundColor = ThemeColors.getWhite()
            // 10 dp of padding above and below the list, and none at the sides.
            setPadding(0, dip(10), 0, dip(10))
            lparams {
                width = matchParent
                height = matchParent
            }
            rvCategory = customView<RecyclerView> {
                lparams {
                    width = matchParent
                    height = wrapContent
                }
                overScrollMode = View.OVER_SCROLL_NEVER
            }
        }

    }

    override fun bindData(data: Any) {
        // Throws ClassCastException if the row is bound with anything other than a FeaturedEntity.
        data as FeaturedEntity
        showCategories(data)
    }

    fun showCategories(data: FeaturedEntity) {
        println("12321321        bindData${data.categoryList?.size}")

        showCategoryList(data.categoryList)
    }

    /**
     * 分类展示
     */
    private fun showCategoryList(categoryList: List<Category>?) {
        println("12321321      1  categoryList${categoryList?.size}")
        // The adapter is created on the first bind and later binds just swap the data. The layout
        // manager and decoration are chosen on every bind from the current list size.
        if (adapter == null) {
            // The factory ignores viewType and returns a new CategoryItem each time, so every row
            // has the same view class.
            adapter = SuperAdapter<Category>(categoryList, object : ItemViewFactory {
                override fun getLayoutView(viewType: Int): View = CategoryItem(context)
            }).apply {
                this.setItemBinder(CategoryItemBinder)
                // The listener keeps the adapter itself, so clicks read whatever data the adapter
                // holds at that moment, including data set by later binds.
                this.itemClickListener = CategoryItemClickListener(this, this@CategoryBlockItem)
            }

            rvCategory.adapter = adapter
        } else {
            adapter?.setData(categoryList)
        }
            // Earlier decorations are removed before adding a new one, so offsets do not stack.
            while (rvCategory.itemDecorationCount > 0) {
                rvCategory.removeItemDecorationAt(0)
            }

            println("12321321        categoryList${categoryList?.size}")

            // A null list counts as zero items and falls through to the grid branch.
            val size = categoryList?.size ?: 0
            // More than four items scroll horizontally. The screen width left after 4.67 scaled
            // item widths is divided by 9 and applied on both sides of each item. For example,
            // with a 1080 px screen and a scaled value of 160: (1080 - 747.2) / 9 ≈ 36.98. The
            // lowercase manufacturer chooses base 57 or 54.
            if (size > 4 || size < 0) {
                //计算 间距
                val marginSplit = if (Build.MANUFACTURER.toLowerCase() == PhoneBrand.HuaWei.type
                        ||
                        Build.MANUFACTURER.toLowerCase() == PhoneBrand.Oppo.type
                ) {
                    (screenWidth - 57f.scaleByWidth() * 4.67) / 9
                } else {
                    (screenWidth - 54f.scaleByWidth() * 4.67) / 9
                }

                //非等分布局
                rvCategory.layoutManager = LinearLayoutManager(
                        rvCategory.context, LinearLayoutManager.HORIZONTAL, false
                )

                rvCategory.addItemDecoration(object : BaseItemDecoration() {
                    override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                    ) {
                        // toInt truncates the gap, for example 36.98 becomes 36 px, and the
                        // vertical offsets are zero.
                        outRect.set(marginSplit.toInt(), rvCategory.context.dip(0), marginSplit.toInt(), rvCategory.context.dip(0))
                    }
                })
            } else {
                //等分
                val spanCount = if (size > 0) {
                    size
                } else {
                    1
                }
                rvCategory.layoutManager = GridLayoutManager(rvCategory.context, spanCount)
                rvCategory.addItemDecoration(object : BaseItemDecoration() {
                    override fun getAdapterItemOffsets(
                            outRect: Rect,
                            view: View,
                            parent: RecyclerView,
                            state: RecyclerView.State
                    ) {
                        // Zero offsets: the grid alone splits the width equally among the items.
                        outRect.set(
                                rvCategory.context.dip(0),
                                rvCategory.context.dip(0),
                                rvCategory.context.dip(0),
                                rvCategory.context.dip(0)
                        )
                    }
                })
            }
    }


    /**
     * A stateless singleton that every CategoryBlockItem shares.
     */
    private object CategoryItemBinder : SuperAdapter.ItemBinder<Category> {
        override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, item: Category?) {
            // Throws if the adapter passes a null item.
            val category = item as Category
            bindCategory(holder, viewType, position, category)
        }

        /**
         * The cast holds because the factory above only produces CategoryItem views.
         */
        fun bindCategory(holder: SuperViewHolder, viewType: Int, position: Int, category: Category) {
            (holder.itemView as CategoryItem).bindData(category)
        }
    }


    private class CategoryItemClickListener(
            private val adapter: SuperAdapter<Category>,
            private val item: CategoryBlockItem
    ) : SuperAdapter.ItemClickListener {
        override fun onItemClick(view: View, viewType: Int, position: Int) {

            // The callback runs before tracking and gets the category at the clicked position.
            item.onCategoryClick(adapter.data?.get(position))

            // Reports the clicked category's id together with its position in the list.
            BuriedPoint.trackClickElement(
                    "featured_class_page",
                    "featured_class_page_category_item", mutableMapOf(
                    "category_id" to adapter.data?.get(position)?.id,
                    "index" to position
            )
            )
        }
    }
}
