/*
 * Builds a white, full-size pull-to-refresh list of courses and owns its adapter. The adapter maps
 * each row's data type to a view: an Int becomes the filter header, a NetStEntity becomes the
 * empty or failed state, and anything else becomes a course row. Choosing a filter and tapping
 * refresh on a failed row both call onTabSelect with a filter index. Tapping a course row opens
 * its term detail. createView must run before the adapter is first used, because the lazy adapter
 * builds its row views from the context that createView stores.
 */
package syritra.qukeduo.app.unit.myclass.allcourse

import ColorPalette
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import common.app.core.adapter.TypedLayoutProvider
import app.base.ViewFactory
import app.util.AnalyticsTracker
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.startActivity
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassCourseItem
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassCourseRespond
import syritra.qukeduo.app.unit.termdetail.TermDetailActivity

class AllCourseLayout : ViewFactory() {
    /**
     * Called with a filter index when the header's selection changes or a failed row asks to
     * reload; it does nothing until the owner assigns it.
     */
    var onTabSelect: (Int) -> Unit = {}

    val listAdapter: SuperAdapter<Any> by lazy {
        SuperAdapter<Any>(ArrayList(), object : TypedLayoutProvider<Any> {
            // 0: filter header, 2: empty/error state, 1: course item
            override fun getItemViewType(position: Int, item: Any): Int {
                return when (item) {
                    is Int -> 0
                    is NetStEntity -> 2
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
                override fun onItemBindData(holder: SuperViewHolder, position: Int, type: Int, data: Any) {
                    with(holder.itemView) {
                        when (this) {
                            is AllCourseFilterItem -> {
                                // The listener is set again on every bind, so a recycled header
                                // still records the choice in this layout's currentFilter before
                                // it calls onTabSelect.
                                onFilterSelectListener = object : AllCourseFilterItem.OnFilterSelectListener {
                                    override fun onSelected(selectedIndex: Int, filter: Int) {
                                        currentFilter = filter
                                        onTabSelect(filter)
                                    }
                                }
                                bindData(data)
                            }
                            is HomeClassCourseItem -> bindData(data)
                            is EmptyListItem -> {
                                // The failed row's refresh button goes the way of a tab change.
                                refreshClick = { onTabSelect(currentFilter) }
                                bindData(data)
                            }
                        }
                    }
                }
            })

            setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                    when (viewType) {
                        1 -> {
                            // Only type-1 rows reach here, and the cast requires every such row to
                            // hold a HomeClassCourseRespond, which is what the course list rows
                            // carry.
                            val termId = (data[position] as HomeClassCourseRespond).termId
                            context.startActivity<TermDetailActivity>("key_termDetail_termId" to termId)
                            AnalyticsTracker.instance.trackMyClassCourseAllClick(termId)
                        }
                    }
                }
            })
        }
    }

    lateinit var viewRefresh: SmartRefreshLayout
    lateinit var context: Context

    override fun createView(context: Context): View {
        // This is stored first because listAdapter is lazy and is first touched at the adapter
        // assignment below, where its row views are created from this context.
        this.context = context
        return context.linearLayout {
            backgroundColor = ColorPalette.instance.white
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
            viewRefresh = customView<SmartRefreshLayout> {
                c(false)
                recyclerView {
                    layoutManager = LinearLayoutManager(context)
                    setHasFixedSize(true)
                    adapter = listAdapter
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
        }
    }

    /**
     * Holds the last filter chosen in the header, starting at 0; a failed row's refresh reloads
     * with it.
     */
    var currentFilter = 0
}
