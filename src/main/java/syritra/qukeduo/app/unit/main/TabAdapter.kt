/*
 * Pages a replaceable list of fragments with titles. Fragments missing from the list get
 * POSITION_NONE and are removed from the manager directly. A restored fragment that differs from
 * the list is replaced by the listed one. setPrimaryItem keeps the shown page in currentFragment.
 */
package syritra.qukeduo.app.unit.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabAdapter(
  private val fm: FragmentManager,
  var fragmentList: List<Fragment>,
  var titleList: List<String>
) : FragmentStatePagerAdapter(
  fm
) {
  var currentFragment: Fragment? = null

  override fun getItem(position: Int): Fragment {
    return fragmentList[position]
  }

  override fun getCount(): Int {
    return fragmentList.size
  }

  /**
   * An added fragment that is still in the list keeps its current index. Any other fragment
   * returns POSITION_NONE, so the pager recreates that page.
   */
  override fun getItemPosition(obj: Any): Int {
    val fragment = obj as Fragment
    return if (fragment.isAdded && fragmentList.contains(fragment)) {
      fragmentList.indexOf(fragment)
    } else {
      POSITION_NONE
    }
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    val fragment = obj as Fragment
    if (fragmentList.contains(fragment)) {
      super.destroyItem(container, position, fragment)
    } else {
      // fragments no longer in the list are removed from the manager directly
      fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
    }
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val fragment = super.instantiateItem(container, position) as Fragment
    // When the superclass returns a different fragment than the list holds, the listed one is
    // added to the container and returned instead.
    return if (fragment == fragmentList[position]) {
      fragment
    } else {
      fragmentList[position].also {
        fm.beginTransaction().add(container.id, it)
          .commitNowAllowingStateLoss()
      }
    }
  }

  override fun setPrimaryItem(container: ViewGroup, position: Int, any: Any) {
    currentFragment = any as? Fragment
    super.setPrimaryItem(container, position, any)
  }

  /**
   * The modulo repeats titles when there are fewer titles than pages: with 2 titles, page 3 shows
   * titleList[1].
   */
  override fun getPageTitle(position: Int): CharSequence = titleList[position % titleList.size]
}
