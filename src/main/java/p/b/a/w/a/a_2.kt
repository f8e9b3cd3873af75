/*
 * Exposes a lambda that creates an Anko _NestedScrollView for a given Context.
 */
package p.b.a.w.a

import android.content.Context
import org.jetbrains.anko.support.v4._DrawerLayout
import org.jetbrains.anko.support.v4._FragmentTabHost
import org.jetbrains.anko.support.v4._NestedScrollView
import org.jetbrains.anko.support.v4._SlidingPaneLayout
import org.jetbrains.anko.support.v4._ViewPager

object a_2 {

    init {
        val fragmentTabHost = { ctx: Context -> _FragmentTabHost(ctx) }
        val viewPager = { ctx: Context -> _ViewPager(ctx) }
        val drawerLayout = { ctx: Context -> _DrawerLayout(ctx) }
    }

    /**
     * Each call such as a_5(ctx) constructs a new _NestedScrollView bound to that Context, and
     * nothing is cached between calls.
     */
    val a_5 = { ctx: Context -> _NestedScrollView(ctx) }

    init {
        val slidingPaneLayout = { ctx: Context -> _SlidingPaneLayout(ctx) }
    }
}
