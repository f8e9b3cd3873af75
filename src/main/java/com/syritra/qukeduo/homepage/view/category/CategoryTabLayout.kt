/*
 * A scrollable tab strip whose tabs carry CategoryTab views. Its selection listener sets isChecked
 * to false on the tab that was left and to true on the tab that was picked. The built-in indicator
 * and ripple are turned off, so the custom views draw all selection feedback. setTabTitles either
 * relabels the existing tabs or replaces them with one new tab per title.
 */
package com.syritra.qukeduo.homepage.view.category

import android.content.Context
import com.google.android.material.tabs.TabLayout

class CategoryTabLayout
constructor(ctx: Context) : TabLayout(ctx) {
    private val context: Context

    init {
        context = ctx
        tabMode = MODE_SCROLLABLE
        setSelectedTabIndicatorHeight(0) // set Tab indicator gone
        tabRippleColor = null
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
            }

            override fun onTabUnselected(tab: Tab?) {
                (getTabAt(tab?.position ?: 0)?.customView as? CategoryTab)?.isChecked = false
            }

            override fun onTabSelected(tab: Tab?) {
                (getTabAt(tab?.position ?: 0)?.customView as? CategoryTab)?.isChecked = true
            }
        })
    }

    fun getCtx() = context

    fun setTabTitles(titles: List<String>?, doForceFixTabs: Boolean = true) {
        // A null or empty list leaves the current tabs untouched.
        if (titles.isNullOrEmpty()) return
        if (doForceFixTabs) {
            // This relabel path loops over the existing tabCount and reads titles[i], so titles
            // needs at least tabCount entries or it throws IndexOutOfBoundsException.
            for (i in 0 until tabCount) {
                getTabAt(i)?.let {
                    it.customView = CategoryTab(context).apply {
                        title = titles[i]
                        // The first tab is marked checked here, whichever tab is currently
                        // selected.
                        isChecked = i == 0
                    }
                }
            }
        } else {
            // The rebuild path clears every tab first, then adds one tab per title in list order.
            removeAllTabs()
            for (i in 0 until titles.size) {
                val tab = newTab().setCustomView(
                    CategoryTab(context).apply {
                        title = titles[i]
                        isChecked = i == 0
                    })
                addTab(tab)
            }
        }
    }
}
