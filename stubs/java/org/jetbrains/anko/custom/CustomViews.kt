// Stand-in for Anko (not served): the generic view builders that every DSL builder goes through.
// Written from this project's callers.
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Creates a view with [factory], runs [init] on it, then adds it to this parent. The view is added
 * after [init], so `lparams` calls inside [init] reach the children first.
 */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme)
    val view = factory(ctx)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Builds a view that has no parent yet. */
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(this, theme))
    view.init()
    return view
}

/** Builds a view and makes it the Activity's content. */
inline fun <T : View> Activity.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(this, theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Builds a view of class [T] (which needs a (Context) or (Context, AttributeSet) constructor). */
inline fun <reified T : View> ViewManager.customView(theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoView({ ctx -> AnkoInternals.initiateView(ctx, T::class.java) }, theme, init)

inline fun <reified T : View> Context.customView(theme: Int = 0, init: T.() -> Unit = {}): T =
    ankoView({ ctx -> AnkoInternals.initiateView(ctx, T::class.java) }, theme, init)
