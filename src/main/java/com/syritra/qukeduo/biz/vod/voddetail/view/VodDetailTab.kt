/*
 * A tab bar that builds its tabs from a list of titles, creates a page fragment for each
 * recognised title, and keeps a ViewPager in sync in both directions. Tab taps move the pager, and
 * page swipes move the selected tab. setupTabs may be called more than once: it rebuilds the
 * fragment list and replaces its own earlier page listener.
 */
package com.syritra.qukeduo.biz.vod.voddetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syritra.qukeduo.biz.vod.R
import com.syritra.qukeduo.biz.vod.voddetail.adapter.VodDetailPageAdapter
import com.syritra.qukeduo.biz.vod.voddetail.fragment.LessonDatasFragment
import com.syritra.qukeduo.biz.vod.voddetail.fragment.LessonPracticeTipsFragment
import com.syritra.qukeduo.biz.vod.voddetail.fragment.LessonWordsFragment

class VodDetailTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CommonTabLayout(context, attrs, defStyleAttr) {

    private val fragments = arrayListOf<Fragment>()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    fun setupTabs(viewPager: ViewPager, titles: List<String>) {
        // A single tab gets a fixed 110dp width instead of stretching across the parent.
        if (titles.size == 1) {
            layoutParams.width = DensityUtil.dp2px(110.0f)
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // The parent must lay out again so the new width takes effect.
        parent.requestLayout()
        fragments.clear()
        val items = arrayListOf<CustomTabEntity>()
        titles.forEach {
            items.add(
                    TabItem(
                            it
                    )
            )
            // Only these three titles create pages. Any other title gets a tab but no fragment, so
            // later pages shift against their tabs.
            when (it) {
                "课后练习" -> {
                    fragments.add(LessonPracticeTipsFragment())
                }
                "课堂资料" -> {
                    fragments.add(LessonDatasFragment())
                }
                "重点单词" -> {
                    fragments.add(LessonWordsFragment())
                }
            }
        }
        setTabData(items)
        viewPager.offscreenPageLimit = 3 //在滑动时可以有预加载
        // The context must be an AppCompatActivity, since its fragment manager backs the adapter.
        viewPager.adapter = VodDetailPageAdapter(fragments, (context as AppCompatActivity).supportFragmentManager)
        setOnTabSelectListener(TabSelectListener(viewPager))
        // Removes the listener from the previous setup so repeated calls do not stack listeners on
        // the pager.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setCurrentTab(position)
            }

        }.also { pageChangeListener = it })
        // Starts on the first tab; the pager adapter was just replaced, so it is also on its first
        // page.
        setCurrentTab(0)
    }

    /**
     * Moves the pager to the tapped tab; tapping the current tab again does nothing.
     */
    class TabSelectListener(private val pager: ViewPager) : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            pager.currentItem = position
        }

        override fun onTabReselect(position: Int) {
        }

    }

    /**
     * Every tab shows the dot icon when selected and resource 0 when unselected.
     */
    class TabItem(private val title: String) : CustomTabEntity {
        override fun getTabSelectedIcon(): Int {
            return R.drawable.icon_vod_detail_tab_dot
        }

        override fun getTabTitle(): String {
            return title
        }

        override fun getTabUnselectedIcon(): Int {
            return 0
        }

    }
}
