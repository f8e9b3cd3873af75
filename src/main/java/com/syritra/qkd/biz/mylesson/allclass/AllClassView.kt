/*
 * Creates the all-classes screen: a refresh layout wrapping a vertical RecyclerView. The lazy
 * adapter picks the item type by position, with row 0 as the date title and every other row as a
 * lesson item. The binder and the click handler dispatch on the class of the row view. createView
 * must run first, because it stores the context that the adapter uses to build rows.
 */
package com.syritra.qkd.biz.mylesson.allclass

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syritra.qkd.biz.mylesson.home.listitem.HomeClassClassItem
import com.syritra.qukeduo.basebusiness.adapter.ItemTypeDelegate
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import com.syritra.qukeduo.bean.HomeClassClassRespond
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.*
import org.jetbrains.anko.recyclerview.v7.recyclerView

class AllClassView : ViewCreator() {

    lateinit var context: Context

    lateinit var viewRefresh: SmartRefreshLayout

    lateinit var recyclerView: RecyclerView

    /**
     * The adapter is lazy, so it is first created inside createView, after context has been
     * assigned.
     */
    val listAdapter: SuperAdapter<Any> by lazy {
        SuperAdapter<Any>(arrayListOf(), object : ItemTypeDelegate<Any> {
            override fun getItemViewType(position: Int, data: Any?): Int {
                // The type depends only on position, so the first element of the data must be the
                // title's date.
                return if (position == 0) 0 else 1
            }

            override fun getLayoutView(type: Int): View {
                return if (type == 0) AllClassTitleItem(context) else HomeClassClassItem(
                    context
                )
            }

        }).apply {

            // Each row view binds its own data; any other view class is skipped.
            setItemBinder { holder, position, type, data ->
                val view = holder.itemView
                when (view) {
                    is HomeClassClassItem -> {
                        view.bindData(data)
                    }
                    is AllClassTitleItem -> {
                        view.bindData(data)
                    }
                }
            }

            // Clicks on the title are ignored, and for lesson rows the item at that position is
            // cast before it is passed on.
            setItemClickListener { view, type, position ->
                if (view is HomeClassClassItem) {
                    classClickListener(this.data[position] as HomeClassClassRespond)
                }
            }

        }
    }

    /**
     * The default does nothing until the host assigns a handler.
     */
    var classClickListener: (HomeClassClassRespond) -> Unit = {}

    override fun createView(context: Context): View {
        // The context must be stored before listAdapter is read below.
        this.context = context
        return context.frameLayout {
            backgroundColor = ColorPalette.white
            lparams(width = matchParent, height = matchParent)

            viewRefresh = customView<SmartRefreshLayout> {
                // Only pull-to-refresh stays enabled; paging is turned off.
                setEnableLoadMore(false)

                recyclerView {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(context)
                    adapter = listAdapter
                }.also { recyclerView = it }

            }
        }
    }
}
