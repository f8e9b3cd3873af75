// Stand-in for LitePal (not served by the registry): the base of a model that saves itself to its
// table (see org.litepal.Table); a saved model's id field holds its row id.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {

    /** Inserts the model, or updates its row once it has one; false when the table refuses it. */
    open fun save(): Boolean {
        val table = LitePal.table(javaClass)
        val db = LitePal.database()
        val id = table.getId(this)
        if (id > 0 && db.update(table.name, table.values(this), "id = ?", arrayOf(id.toString())) > 0) return true
        val rowId = db.insert(table.name, null, table.values(this))
        if (rowId == -1L) return false
        table.setId(this, rowId)
        return true
    }

    /**
     * Writes the model over every row that the conditions (a where clause, then its values) find,
     * or saves it as a new row when they find none.
     */
    open fun saveOrUpdate(vararg conditions: String?): Boolean {
        if (conditions.isEmpty()) return save()
        val table = LitePal.table(javaClass)
        val db = LitePal.database()
        @Suppress("UNCHECKED_CAST")
        val args = conditions.copyOfRange(1, conditions.size) as Array<String>
        val ids = ArrayList<Long>()
        db.query(table.name, arrayOf("id"), conditions[0], args, null, null, "id").use {
            while (it.moveToNext()) ids.add(it.getLong(0))
        }
        if (ids.isEmpty()) return save()
        val values = table.values(this)
        for (id in ids) db.update(table.name, values, "id = ?", arrayOf(id.toString()))
        table.setId(this, ids[0])
        return true
    }
}
