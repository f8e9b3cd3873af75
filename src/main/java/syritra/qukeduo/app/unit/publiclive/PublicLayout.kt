/*
 * Builds a pull-to-refresh screen with a tab strip of subjects above a vertical list of public
 * items, and filters that list when a tab is picked. createView must run before showList, because
 * it sets the lateinit tab layout and list and creates the adapter. showList copies the response's
 * system time onto each item and builds the tab titles with an extra leading "all" entry. It then
 * fills the adapter and swaps in a tab listener tied to the new data. Row clicks are passed out
 * through onItemClick.
 */
package syritra.qukeduo.app.unit.publiclive

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lib.core.adapter.ItemViewFactory
import app.base.ViewFactory
import app.lib.core.util.str
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import syritra.qukeduo.app.R
import syritra.qukeduo.app.adapter.SuperAdapter
import syritra.qukeduo.app.adapter.SuperViewHolder
import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.entity.Public
import syritra.qukeduo.app.view.category.CategoryTabLayout
import unnamed.ColorPalette

class PublicLayout : ViewFactory() {
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var rvPublicList: RecyclerView
    lateinit var refreshLayout: SmartRefreshLayout
    private var publicListAdapter: SuperAdapter<Public>? = null
    private var tabListener: TabLayout.OnTabSelectedListener? = null
    private lateinit var context: Context
    /**
     * Callback for a tapped row; it defaults to doing nothing until the caller assigns it.
     */
    var onItemClick: (publicInfo: Public) -> Unit = {}

    override fun createView(context: Context): View {
        this@PublicLayout.context = context
        refreshLayout = context.customView<SmartRefreshLayout> {
            c(false)
            backgroundColor = ColorPalette.white
            relativeLayout {
                lparams {
                    width = matchParent
                    height = matchParent
                }
                tabLayout = customView<CategoryTabLayout> {
                    // The list below is placed with below(tabLayout), and that RelativeLayout rule
                    // needs the tab layout to have an id.
                    id = View.generateViewId()
                    lparams {
                        leftMargin = dip(13)
                    }
                }

                rvPublicList = customView<RecyclerView> {
                    lparams {
                        below(tabLayout)
                        centerHorizontally()
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER

                    layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
                    // The adapter starts empty, and every row is a fresh PublicItem whatever its
                    // index. The binder casts itemView to PublicItem, so the factory and the
                    // binder must change together.
                    publicListAdapter = SuperAdapter(emptyList(), object : ItemViewFactory {
                        override fun getLayoutView(index: Int): View =
                            PublicItem(context)
                    }).apply {
                        setItemBinder(object : SuperAdapter.ItemBinder<Public> {
                            override fun onItemBindData(
                                holder: SuperViewHolder,
                                viewType: Int,
                                layoutPosition: Int,
                                data: Public
                            ) {
                                (holder.itemView as PublicItem).bindData(data)
                            }
                        })
                    }
                    adapter = publicListAdapter

                }
            }
        }
        return refreshLayout
    }

    // The first tab shows every item, the others only the items of their subject.
    private fun onTabListener(tabs: List<Subject>?, publicList: List<Public>?) {
        // Dropping the previous listener first keeps repeated showList calls from stacking
        // listeners that would filter old lists.
        tabListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabListener = null
        // With no subjects, no listener is attached, and the full list set by showList stays
        // shown.
        if (tabs == null || tabs.isEmpty()) return
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 is the inserted "all" entry, so tab i maps to tabs[i - 1]. For example,
                // position 2 filters by the id of tabs[1].
                val position = tab?.position ?: 0
                publicListAdapter?.setData(
                    if (position == 0) publicList
                    else publicList?.filter {
                        it.subject?.id == tabs[position - 1].id
                    }
                )

            }
        }.also { tabListener = it })
    }

    fun showList(respond: PublicRespond?) {
        val publicList = respond?.list
            ?.map {
                // Each item is changed in place, so the mapped list holds the same objects as
                // respond.list.
                it.systemTime = respond.systemTime
                it
            }
        val titles =
            respond?.subjectList?.map { it.title }?.toMutableList()?.apply {
                // Inserting at index 0 shifts every subject tab up by one, which is the offset
                // onTabListener relies on.
                add(0, str(R.string.app_all))
            }?.toList()
        tabLayout.setTabs(titles, false)
        tabLayout.getTabAt(0)?.select()

        onTabListener(respond?.subjectList, publicList)
        publicListAdapter?.setData(publicList)
        publicListAdapter?.setOnItemClickListener(object : SuperAdapter.OnItemClickListener {
            override fun onItemClick(view: View, viewType: Int, layoutPosition: Int) {
                // The position is looked up in the adapter's current data, so after filtering it
                // points into the filtered list.
                publicListAdapter?.data?.get(layoutPosition)?.let {

                    onItemClick(it)
                }
            }
        })
    }
}
