/*
 * Builds the class-list screen as a white full-screen frame that holds a pull-to-refresh container
 * wrapping a vertical RecyclerView. The lazily created adapter shows a date title row at position
 * 0 and class rows after it, and binds each row according to its view class. createView must run
 * before the adapter is first used, because it sets the context the row views are built with. Its
 * own access to listAdapter is what creates the adapter. Taps on class rows are forwarded through
 * the onClassClick callback, which callers can replace.
 */
package syritra.qukeduo.app.unit.myclass.allclass

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.myclass.home.listitem.HomeClassClassItem
import syritra.qukeduo.app.unit.myclass.home.respond.HomeClassClassRespond
import toolkit.android.app.adapter.ItemViewProvider
import app.base.ViewFactory
import unnamed.ColorPalette

class AllClassLayout : ViewFactory() {
    lateinit var context: Context
    lateinit var viewRefresh: SmartRefreshLayout
    lateinit var viewList: RecyclerView
    val listAdapter: SuperAdapter<Any> by lazy {

        // The view type is decided only by position, so the caller's list must put the title data
        // first. Position 0 always gets an AllClassTitleItem, even if its data is a class entry.
        SuperAdapter<Any>(ArrayList(), object : ItemViewProvider<Any> {
            override fun getLayoutView(viewType: Int): View =
                if (viewType == 0) {
                    AllClassTitleItem(context)
                } else {
                    HomeClassClassItem(context)
                }


            override fun getItemViewType(position: Int, data: Any): Int {
                //首项为日期标题
                return if (position == 0) {
                    0
                } else {
                    1
                }
            }

        }).apply {
            setItemBinder(object : SuperAdapter.ItemBinder<Any> {
                override fun onItemBindData(holder: SuperViewHolder, viewType: Int, layoutPosition: Int, data: Any) {
                    val itemView = holder.itemView
                    // Binding dispatches on the row's view class rather than on viewType, so each
                    // item view's own bindData decides what to do with the data it receives.
                    when (itemView) {
                        is HomeClassClassItem -> itemView.bindData(data)
                        is AllClassTitleItem -> itemView.bindData(data)
                    }
                }
            })

            setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
                override fun onItemClick(view: View, itemType: Int, childposition: Int) {
                    if (view is HomeClassClassItem) {
                        // The cast assumes that the entry behind a class row is a
                        // HomeClassClassRespond; any other type at that position throws
                        // ClassCastException.
                        onClassClick(this@apply.data[childposition] as HomeClassClassRespond)
                    }
                }
            })
        }
    }

    var onClassClick: (HomeClassClassRespond) -> Unit = {}


    override fun createView(context: Context): View {
        this.context = context
        return context.frameLayout {
            backgroundColor = ColorPalette.white
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            viewRefresh = customView<SmartRefreshLayout> {
                c(false)

                viewList = recyclerView {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    adapter = listAdapter
                }

            }
        }
    }
}
