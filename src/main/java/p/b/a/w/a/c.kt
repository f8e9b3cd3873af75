/*
 * Creates an Anko page-change listener, lets the block set its callbacks, then adds it to the
 * ViewPager alongside any listeners already registered.
 */
@file:JvmName("c")

package p.b.a.w.a

import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.support.v4.__ViewPager_OnPageChangeListener

inline fun ViewPager.a(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    this.addOnPageChangeListener(listener)
}
