/*
 * Feeds a ViewPager from replaceable fragment and title lists and tracks the primary page. After
 * the lists are swapped and the pager is refreshed, getItemPosition, instantiateItem and
 * destroyItem together keep only fragments still in the list on screen. Dropped fragments are
 * removed through the FragmentManager.
 */
package com.syritra.qukeduo.basebusiness.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabAdapter(fm: FragmentManager, fragmentList: List<Fragment>, titleList: List<String>) :
    FragmentStatePagerAdapter(fm) {
    /**
     * 存放fragment的list
     */
    var fragments: List<Fragment> = fragmentList
    /**
     * 存放tab标题的list
     */
    var titles: List<String> = titleList
    /**
     * fragment的管理者
     */
    private val fragmentManager: FragmentManager = fm

    var currentFragment: Fragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
        currentFragment = any as? Fragment
        super.setPrimaryItem(container, position, any)
    }

    override fun getItem(p0: Int): Fragment {
        return fragments[p0]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles repeat when there are fewer titles than fragments: with 3 titles, position 4
        // shows titles[1]. An empty title list makes the modulo throw.
        return titles[position % titles.size]
    }

    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE makes the pager destroy that page and ask for a new one.
        return if ((`object` as Fragment).isAdded && fragments.contains(`object`)) {
            fragments.indexOf(`object`)
        } else POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment = super.instantiateItem(container, position) as Fragment
        val fragmentFromList = fragments[position]
        // The base class may hand back a fragment restored from saved state, so the list's own
        // instance is added in its place.
        if (fragment !== fragmentFromList) {
            fragment = fragmentFromList
            fragmentManager.beginTransaction().add(container.id, fragmentFromList).commitNowAllowingStateLoss()
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment = `object` as Fragment
        if (fragments.contains(fragment)) {
            // 由系统进行管理
            super.destroyItem(container, position, fragment)
        } else {
            // 由FragmentManager进行管理
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }
}
