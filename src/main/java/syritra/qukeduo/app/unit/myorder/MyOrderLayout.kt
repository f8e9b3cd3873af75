/*
 * Builds the order list view: a refresh container wrapping a vertical recycler whose adapter makes
 * one MyOrderItem per order. createView must run before showOrderList or any use of refreshLayout,
 * since it fills both refreshLayout and the adapter. showOrderList replaces the data on Refresh
 * and appends it on LoadMore.
 */
package syritra.qukeduo.app.unit.myorder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.network.base.enums.LoadType
import com.syritra.qukeduo.basebusiness.module.utils.ColorPalette
import org.jetbrains.anko.custom.customView

class MyOrderLayout : ViewCreator() {

    private var context: Context? = null

    private var orderListAdapter: SuperAdapter<Order>? = null

    /**
     * Can be replaced at any time; items read it on each click, so a handler set after createView
     * still takes effect.
     */
    var onAddressClick: (String?) -> Unit = {}

    lateinit var refreshLayout: SmartRefreshLayout
    private var rvOrderList: RecyclerView? = null

    fun showOrderList(orderList: List<Order>?, loadType: LoadType?) {
        when (loadType) {
            // Both calls are skipped while the adapter is null, that is before createView; a null
            // load type does nothing.
            LoadType.Refresh -> orderListAdapter?.setData(orderList)
            LoadType.LoadMore -> orderListAdapter?.addData(orderList)
            else -> {}
        }
    }

    override fun createView(context: Context): View {
        this.context = context
        with(context) {
            customView<SmartRefreshLayout> {
                this@MyOrderLayout.refreshLayout = this
                setBackgroundColor(ColorPalette.lightGray)
                recyclerView {
                    this@MyOrderLayout.rvOrderList = this
                    overScrollMode = View.OVER_SCROLL_NEVER
                    layoutManager = LinearLayoutManager(context)
                    // Items forward address clicks to whatever handler is set on the layout at click time
                    orderListAdapter = SuperAdapter<Order>(emptyList(), { MyOrderItem(context).apply { this.onAddressClick = { this@MyOrderLayout.onAddressClick(it) } } }).apply {
                        setItemBinder { holder, _, _, data ->
                            (holder.itemView as MyOrderItem).bindData(data)
                        }
                    }
                    adapter = orderListAdapter
                }
            }
        }

        // The returned view is the refresh container, which the caller adds as the root.
        return refreshLayout
    }
}
