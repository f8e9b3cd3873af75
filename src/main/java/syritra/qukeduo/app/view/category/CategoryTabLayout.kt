/*
 * Provides a scrollable tab strip with no built-in indicator or ripple, whose tabs use CategoryTab
 * as custom views. Its selection listener mirrors TabLayout selection into each CategoryTab's
 * isChecked. setTabs either dresses the existing tabs or rebuilds them from a list of titles, and
 * in both cases only the first tab starts checked.
 */
package syritra.qukeduo.app.view.category

import android.content.Context
import com.google.android.material.tabs.TabLayout

class CategoryTabLayout(val ctx: Context) : TabLayout(ctx) {
    init {
        tabMode = TabLayout.MODE_SCROLLABLE
        setSelectedTabIndicatorHeight(0)
        tabRippleColor = null
        addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {

            }

            override fun onTabUnselected(tab: Tab?) {
                // A null tab falls back to position 0. A custom view that is not a CategoryTab is
                // ignored.
                val pos = tab?.position ?: 0
                val tabView = getTabAt(pos)?.customView
                if (tabView is CategoryTab) {
                    tabView.isChecked = false
                }
            }

            override fun onTabSelected(tab: Tab?) {
                val pos = tab?.position ?: 0
                val tabView = getTabAt(pos)?.customView
                if (tabView is CategoryTab) {
                    tabView.isChecked = true
                }
            }
        })
    }

    fun setTabs(list: List<String>?, isBind:Boolean = true) {
        // A null or empty list leaves the current tabs untouched.
        if (list == null) return
        if(list.isEmpty())return
        if(isBind){
            // Each existing tab gets a fresh custom view. The list needs at least tabCount titles
            // or list[position] throws, and any extra titles are ignored.
            for (position in 0 until tabCount) {
                getTabAt(position)?.run {
                    val categoryTab = CategoryTab(ctx)
                    categoryTab.title = list[position]
                    categoryTab.isChecked = position == 0
                    customView = categoryTab
                }
            }
        }else {
           // This rebuild path clears the old tabs and adds one new tab per title, in list order.
           this.removeAllTabs()
            list.indices.forEach { index ->
                val tab = newTab()
                val categoryTab = CategoryTab(ctx)
                categoryTab.title = list[index]
                categoryTab.isChecked = index == 0
                tab.customView = categoryTab
                this.addTab(tab)
            }
        }

    }
}
