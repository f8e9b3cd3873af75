/*
 * Serves a fixed list of fragments to a pager, one page per list entry, in list order.
 */
package syritra.qukeduo.app.unit.player.voddetail.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

@SuppressLint("WrongConstant")
class VodDetailPageAdapter(val fragments: List<Fragment>, fm: FragmentManager)
    : FragmentPagerAdapter(fm, 0) {
    override fun getCount() = fragments.size
    /**
     * Positions outside the list throw, because the list is indexed directly.
     */
    override fun getItem(position: Int) = fragments[position]
}
