/*
 * Builds the main screen as a vertical stack. A pager takes all the space not used by a
 * fixed-height tab bar at the bottom. The tab bar is linked to the pager, so selecting a tab
 * changes the page. The activity reaches both through the lateinit fields, and these are only set
 * once createView has run.
 */
package syritra.qukeduo.app.unit.main

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import com.google.android.material.tabs.TabLayout
import com.syritra.qukeduo.basebusiness.module.ViewCreator
import com.syritra.qukeduo.core.viewext.scaleByWidth
import com.syritra.qukeduo.view.NoScrollViewPager

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.customView
import org.jetbrains.anko.design.tabLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import unnamed.ThemeColors

class MainLayout : ViewCreator() {
    
    lateinit var viewPager: NoScrollViewPager
    lateinit var tabLayout: TabLayout
    
    override fun createView(context: Context): View = context.verticalLayout {
        layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
        backgroundColor = ThemeColors.getWhite()
        viewPager = customView<NoScrollViewPager> {
            // A generated id gives the pager a unique view id, which a ViewPager needs when its
            // pages are fragments.
            id = View.generateViewId()
            noScroll = true
            // Keeps two pages on each side of the current one alive instead of recreating them on
            // every switch.
            offscreenPageLimit = 2
        }.lparams(matchParent, dip(0)) {
            weight = 1f
        }
        tabLayout = tabLayout {
            tabMode = TabLayout.MODE_FIXED
            // An indicator height of 0 hides the underline under the selected tab.
            setSelectedTabIndicatorHeight(0)
            // The pager must already be assigned at this point. Tabs are then built from the pager
            // adapter's pages.
            setupWithViewPager(viewPager)
            tabRippleColor = null
            backgroundColor = ThemeColors.getWhite()
            ViewCompat.setElevation(this, 20f)
        }.lparams(wrapContent, wrapContent) {
            gravity = Gravity.BOTTOM
            width = matchParent
            // 49 is scaled by screen width, so the bar's height grows in proportion to the
            // screen's width.
            height = 49f.scaleByWidth()
        }
    }
}
