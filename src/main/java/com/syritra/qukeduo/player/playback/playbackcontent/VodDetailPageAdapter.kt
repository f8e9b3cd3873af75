/*
 * Serves a fixed fragment list to a ViewPager, so the page count and order come straight from the
 * list given at construction.
 */
package com.syritra.qukeduo.player.playback.playbackcontent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class VodDetailPageAdapter(private val fragments: List<Fragment>, fm: FragmentManager) :
        FragmentPagerAdapter(fm, 0) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

}
