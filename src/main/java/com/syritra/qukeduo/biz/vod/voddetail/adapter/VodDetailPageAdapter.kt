/*
 * Pages a fixed list of fragments, one per position, in the order given.
 */
package com.syritra.qukeduo.biz.vod.voddetail.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class VodDetailPageAdapter constructor(
    private val fragments: List<Fragment>,
    fm: FragmentManager
) : FixedFragmentPagerAdapter(fm, 0) {

    override fun getItem(position: Int): Fragment {
        // Throws IndexOutOfBoundsException if position is outside the list.
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
