/*
 * Tab strip for the replay detail pages that builds its tabs and the ViewPager's fragments from
 * one title list and keeps the two in step. Tab taps move the pager through TabSelectListener, and
 * page changes set currentTab. bindViewPager needs the view to already have layout params and a
 * parent, and it needs an AppCompatActivity context.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.flyco.tablayout.listener.OnTabSelectListener
import com.syritra.qukeduo.player.playback.R

class VodDetailTab @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CommonTabLayout(context, attrs, defStyleAttr) {

    fun bindViewPager(viewPager: androidx.viewpager.widget.ViewPager, titles: List<String>) {
        //动态调整tablayout的宽度
        if (titles.size == 1) {
            // A single tab gets a fixed 110dp width instead of stretching across the row.
            layoutParams.width = DensityUtil.dp2px(110f)
        } else {
            // -1 is MATCH_PARENT, so two or more tabs share the full width.
            layoutParams.width = -1
        }
        parent.requestLayout()
        val tabEntities = arrayListOf<CustomTabEntity>()
        val fragments = arrayListOf<Fragment>()
        titles.forEach {
            tabEntities.add(TabEntity(it))
            // Only these three titles create pages. Any other title still gets a tab but no
            // fragment, so the tab count and the page count would differ.
            when (it) {
                "重点单词" -> fragments.add(LessonWordsFragment())
                "课堂资料" -> fragments.add(LessonDatasFragment())
                "课后练习" -> fragments.add(LessonPracticeTipsFragment())
            }
        }
        setTabData(tabEntities)

        // 设置预加载的页面数
        viewPager.offscreenPageLimit = 3
        // This cast throws ClassCastException unless the view was inflated with an
        // AppCompatActivity context.
        val supportFragmentManager = (context as AppCompatActivity).supportFragmentManager
        viewPager.adapter = VodDetailPageAdapter(fragments, supportFragmentManager)
        setOnTabSelectListener(TabSelectListener(viewPager))
        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                currentTab = position
            }
        })
    }

    internal class TabSelectListener(private val pager: androidx.viewpager.widget.ViewPager)
        : OnTabSelectListener {
        override fun onTabSelect(position: Int) {
            pager.currentItem = position
        }

        override fun onTabReselect(position: Int) = Unit
    }


    class TabEntity(private val tabTitle: String) : CustomTabEntity {
        override fun getTabTitle(): String = tabTitle

        /**
         * Selected tabs show a dot, and unselected ones return resource id 0.
         */
        override fun getTabSelectedIcon(): Int = R.drawable.icon_vod_detail_tab_dot
        override fun getTabUnselectedIcon(): Int = 0

    }
}
