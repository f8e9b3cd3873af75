/*
 * Builds a pull-to-refresh screen with a row of category tabs above a list of public items, and
 * fills both from a PublicRespond. createView must run first, because it sets the lateinit views
 * and the adapter that render and the tab listener use. render adds a leading "view all" title to
 * the subject titles, selects that tab, loads the full list and attaches a listener. That listener
 * then swaps the adapter data for the items of the selected tab's subject. Item clicks read the
 * adapter's current data, so a click on a filtered list reports the item the user actually sees.
 */
package com.syritra.qukeduo.homepage.publiclive

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.adapter.ItemViewFactory
import com.syritra.qukeduo.basebusiness.adapter.SuperAdapter
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.bean.featured.Subject
import com.syritra.qukeduo.core.viewext.str
import com.syritra.qukeduo.homepage.R
import com.syritra.qukeduo.homepage.publiclive.entity.PublicRespond
import com.syritra.qukeduo.homepage.view.category.CategoryTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import unnamed.ThemeColors

class PublicLayout : ViewCreator() {

    /**
     * This is public and is set in createView, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var context: Context
    private lateinit var tabLayout: CategoryTabLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * This stays null until createView runs, so earlier render calls skip every adapter step.
     */
    private var adapter: SuperAdapter<Public>? = null
    /**
     * The current listener is kept so the next render can remove it; otherwise old listeners would
     * keep filtering with stale lists.
     */
    private var tabListener: TabLayout.OnTabSelectedListener? = null
    var itemClickAction: (Public) -> Unit = {}

    override fun createView(context: Context): View {
        this.context = context
        refreshLayout = context.customView<SmartRefreshLayout> {
            // Only pull-down refresh is enabled, and there is no load-more footer.
            setEnableLoadMore(false)
            backgroundColor = ThemeColors.getWhite()
            relativeLayout {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
                tabLayout = customView<CategoryTabLayout> {
                    // The RelativeLayout rule below(tabLayout) works by view id, so the tab row
                    // needs a real id.
                    id = View.generateViewId()
                    lparams {
                        leftMargin = dip(13)
                    }
                }
                recyclerView = customView<RecyclerView> {
                    lparams {
                        below(tabLayout)
                        centerHorizontally()
                    }
                    overScrollMode = View.OVER_SCROLL_NEVER

                    layoutManager = LinearLayoutManager(context)
                    // The adapter starts empty and is filled by render; the factory builds a
                    // PublicItem for every viewType.
                    adapter = SuperAdapter<Public>(
                            emptyList(),
                            object : ItemViewFactory {
                                override fun getLayoutView(viewType: Int) = PublicItem(context)
                            }).apply {
                        // The cast holds because the factory only ever creates PublicItem views.
                        setItemBinder { holder, _, _, data ->
                            val view = holder.itemView as PublicItem
                            view.bindPublic(data)
                        }
                    }.also {
                        // Inside this block, the bare name adapter means RecyclerView.adapter, so
                        // the qualified this is needed to store it in the field.
                        this@PublicLayout.adapter = it
                    }
                }
            }
        }
        return refreshLayout
    }

    private fun bindTabListener(subjects: List<Subject>?, publics: List<Public>?) {
        tabListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        tabListener = null
        // With null or empty subjects no listener is attached, and the list stays on the data
        // render sets.
        if (subjects.isNullOrEmpty()) return
        tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as the first tab.
                val position = tab?.position ?: 0
                // The first tab shows every item, the others only the items of the matching subject
                adapter?.setData(
                        if (position == 0) {
                            publics
                        } else {
                            // The offset of one skips the leading "view all" tab, so tab 2 filters
                            // by subjects[1].id.
                            publics?.filter { it.subject?.id == subjects[position - 1].id }
                        }
                )
            }
        }.also { tabLayout.addOnTabSelectedListener(it) }
    }

    fun render(respond: PublicRespond?) {
        // Each item is stamped with the response's systemTime, and the same item is returned; a
        // null respond or list gives null data.
        val data = respond?.list?.map { it.systemTime = respond.systemTime;it }

        val subjects = respond?.subjectList
        // Because the "view all" title is inserted at index 0, each subject's tab index is its
        // list index plus one.
        val tabTitle = subjects?.map { it.title }?.toMutableList()?.apply {
            add(0, str(R.string.syritra_qukeduo_featured_class_live_today_view_all))
        }?.toList()
        tabLayout.setTabTitles(tabTitle, false)
        // The previous listener is still attached here, so any list it sets is replaced by the
        // setData call below.
        tabLayout.getTabAt(0)?.select()
        bindTabListener(subjects, data)
        adapter?.setData(data)
        // The click listener is replaced on every render and looks up the position in the
        // adapter's current data.
        adapter?.setItemClickListener(object : SuperAdapter.ItemClickListener {
            override fun onItemClick(itemView: View?, dataViewType: Int,
                                     position: Int) {
                adapter?.data?.get(position)?.let(itemClickAction)
            }
        })
    }
}
