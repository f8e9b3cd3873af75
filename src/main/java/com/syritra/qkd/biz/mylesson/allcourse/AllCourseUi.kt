/*
 * Builds the course list screen with Anko: a white vertical layout holding a SmartRefreshLayout,
 * with load-more off, around a RecyclerView backed by listAdapter. The adapter maps each row to a
 * view by type: Int rows become the filter header, EmptyState rows the empty or failed view, and
 * everything else a course item. Filter choices and refresh taps are reported through
 * filterListener with the chosen or remembered filter index. Course clicks open the term detail
 * and log a click event. createView must run before the adapter builds any views, because it sets
 * context.
 */
package com.syritra.qkd.biz.mylesson.allcourse

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.syritra.qkd.biz.mylesson.bean.HomeClassCourseRespond
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassCourseItem
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.adapter.SuperViewHolder
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.basebusiness.router2.TermDetailRouter
import com.syritra.qukeduo.buriedpoint.BuriedPoint
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout

class AllCourseUi : ViewCreator() {

    /**
     * Set only in createView; the lazy adapter's views read it, so building rows before createView
     * would throw.
     */
    lateinit var context: Context

    val listAdapter: SuperAdapter<Any> by lazy {
        SuperAdapter<Any>(ArrayList(), object : ItemTypeDelegate<Any> {

            // Type codes: 0 for the Int filter header the presenter puts first, 2 for an
            // EmptyState, 1 for anything else, which the click listener casts to
            // HomeClassCourseRespond.
            override fun getItemViewType(position: Int, item: Any): Int {
                return when (item) {
                    is Int -> 0
                    is EmptyState -> 2
                    else -> 1
                }
            }

            override fun getLayoutView(viewType: Int): View {
                return when (viewType) {
                    0 -> AllCourseFilterItem(context)
                    2 -> EmptyListItem(context)
                    else -> HomeClassCourseItem(context)
                }
            }
        }).apply {
            setItemBinder(object : SuperAdapter.ItemBinder<Any> {
                override fun onItemBindData(holder: SuperViewHolder, viewType: Int, position: Int, data: Any) {
                    when (val view = holder.itemView) {

                        is AllCourseFilterItem -> {
                            // filter is stored before filterListener fires, so a later refresh tap
                            // on the empty row repeats the same filter.
                            view.onFilterSelectListener = object : AllCourseFilterItem.FilterSelectListener {
                                override fun onFilterSelected(groupIndex: Int, index: Int) {
                                    filter = index
                                    filterListener.invoke(index)
                                }
                            }
                            view.bindData(data)
                        }

                        is HomeClassCourseItem -> {
                            view.bindData(data)
                        }

                        is EmptyListItem -> {
                            // The failed row's refresh button reloads the current filter.
                            view.refreshClick = { filterListener.invoke(filter) }
                            view.bindData(data)
                        }
                    }
                }
            })
            // 设置 Item 点击事件
            setItemClickListener(object : SuperAdapter.ItemClickListener {
                override fun onItemClick(view: View, viewType: Int, position: Int) {
                    // Only course rows react to clicks; header and empty rows are ignored.
                    if (viewType == 1) {
                        val course = data[position] as HomeClassCourseRespond
                        TermDetailRouter.navigateToTerm(context, course.termId, course.jumpType, course.jumpUrl)
                        BuriedPoint.trackClickMyClassCourseAllItem(course.termId)
                    }
                }
            })
        }
    }

    /**
     * Last filter index chosen in the header; starts at 0, which the presenter treats as all
     * courses.
     */
    var filter: Int = 0
    lateinit var viewRefresh: SmartRefreshLayout
    /**
     * Receives a filter index on selection and on refresh taps; it does nothing until the owner
     * assigns it.
     */
    var filterListener: (Int) -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        return context.verticalLayout {
            backgroundColor = ColorPalette.white
            lparams(width = matchParent, height = matchParent)
            viewRefresh = customView<SmartRefreshLayout> {
                setEnableLoadMore(false)
                recyclerView {
                    layoutManager = LinearLayoutManager(context)
                    setHasFixedSize(true)
                    adapter = listAdapter
                }.lparams(width = matchParent, height = matchParent) {}
            }.lparams(width = matchParent, height = matchParent) {}
        }
    }
}
