/*
 * Passes the host activity, this fragment and false to f_2, runs the block on the result and
 * returns it; requireActivity throws if the fragment is detached.
 */
@file:JvmName("b")

package p.b.a.w.a

import androidx.fragment.app.Fragment
import p.b.a.e
import p.b.a.f_2

inline fun Fragment.a(init: e<Fragment>.() -> Unit): e<Fragment> {
    val activity = requireActivity()
    val uiContext = f_2(activity, this, false)
    uiContext.init()
    return uiContext
}
