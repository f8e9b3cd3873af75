// Stand-in for Anko (not served): builders for the Material design layouts.
// Written from this project's callers.
package org.jetbrains.anko.design

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: CoordinatorLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = CoordinatorLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.coordinatorLayout(init: _CoordinatorLayout.() -> Unit = {}): CoordinatorLayout =
    ankoView(::_CoordinatorLayout, 0, init)

open class _AppBarLayout(ctx: Context) : AppBarLayout(ctx) {
    fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: AppBarLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = AppBarLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.appBarLayout(init: _AppBarLayout.() -> Unit = {}): AppBarLayout = ankoView(::_AppBarLayout, 0, init)

/**
 * In this stub the init block runs on a plain CollapsingToolbarLayout, so its children get no
 * lparams helper. Anko's builder runs the block on a _CollapsingToolbarLayout, which has lparams.
 */
fun ViewManager.collapsingToolbarLayout(init: CollapsingToolbarLayout.() -> Unit = {}): CollapsingToolbarLayout =
    ankoView(::CollapsingToolbarLayout, 0, init)

fun ViewManager.tabLayout(init: TabLayout.() -> Unit = {}): TabLayout = ankoView(::TabLayout, 0, init)
