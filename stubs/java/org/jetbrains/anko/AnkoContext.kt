// Stand-in for Anko (not served): the UI context that DSL builders add their top view to.
// Written from this project's callers.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** Holds the one view that a `UI { }` block builds; builders called on it add their view here. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException()
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException()
    }
}

open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T
) : AnkoContext<T> {

    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) throw AnkoException("$this can't have more than one child view")
        if (params != null) view.layoutParams = params
        myView = view
    }
}

class AnkoException(message: String = "") : RuntimeException(message)

/** Builds a view tree with this context; the built view is read from the result's `view`. */
fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> =
    AnkoContextImpl(this, this).apply(init)
