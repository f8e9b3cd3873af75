/*
 * Exposes a lambda that builds an Anko _RecyclerView for any given Context.
 */
package p.b.a.u.a

import android.content.Context
import org.jetbrains.anko.recyclerview.v7._RecyclerView

object a_2 {
    val a_5 = { ctx: Context -> _RecyclerView(ctx) }
}
