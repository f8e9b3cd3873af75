// Stand-in for Anko (not served): helpers behind the DSL builders and startActivity.
// Written from this project's callers.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoException
import java.io.Serializable

object AnkoInternals {

    /** Adds a built view to its parent: a view group, or the context of a `UI { }` block. */
    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            is AnkoContext<*> -> manager.addView(view, null)
            else -> throw AnkoException("$manager is the wrong parent")
        }
    }

    /** An Activity that a builder is called on gets the built view as its content. */
    fun <T : View> addView(activity: Activity, view: T) {
        activity.setContentView(view)
    }

    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw AnkoException("$manager is the wrong parent")
    }

    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx

    /** Creates a view of the given class through its (Context) or (Context, AttributeSet) constructor. */
    fun <T : View> initiateView(ctx: Context, viewClass: Class<T>): T {
        val oneArg = viewClass.constructors.firstOrNull {
            it.parameterTypes.contentEquals(arrayOf(Context::class.java))
        }
        if (oneArg != null) return viewClass.cast(oneArg.newInstance(ctx))
        val twoArgs = viewClass.constructors.firstOrNull {
            it.parameterTypes.contentEquals(arrayOf(Context::class.java, AttributeSet::class.java))
        } ?: throw AnkoException("Can't initiate View of class ${viewClass.name}: can't find proper constructor")
        return viewClass.cast(twoArgs.newInstance(ctx, null))
    }

    /** Starts [activity]; each pair becomes an Intent extra of its value's type. */
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw AnkoException("Intent extra $key has wrong type ${value.javaClass.name}")
            }
        }
        ctx.startActivity(intent)
    }
}
