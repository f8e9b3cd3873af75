// Stand-in for LitePal (not served by the registry): a query by conditions, the first being the
// SQL where clause and the rest the values for its "?" marks.
package org.litepal

import android.database.DatabaseUtils

class FluentQuery internal constructor(private val conditions: Array<out String?>) {

    fun <T> find(modelClass: Class<T>): List<T> = LitePal.query(modelClass, where(), args())

    fun count(modelClass: Class<*>): Int {
        val table = LitePal.table(modelClass)
        return DatabaseUtils.queryNumEntries(LitePal.database(), table.name, where(), args()).toInt()
    }

    private fun where(): String? = conditions.firstOrNull()

    @Suppress("UNCHECKED_CAST")
    private fun args(): Array<String>? =
        if (conditions.size > 1) conditions.copyOfRange(1, conditions.size) as Array<String> else null
}
