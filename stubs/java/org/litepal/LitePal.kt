// Stand-in for LitePal (not served by the registry): models kept in SQLite, one table per model
// class, named after it, with a column per field (made by reflection, see Table); given
// conditions stay SQL with their values bound as parameters.
package org.litepal

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

object LitePal {
    private var helper: SQLiteOpenHelper? = null
    private val madeTables = HashSet<Class<*>>()

    @JvmStatic
    fun initialize(context: Context) {
        synchronized(this) {
            if (helper == null) {
                helper = object : SQLiteOpenHelper(context.applicationContext, "litepal.db", null, 1) {
                    override fun onCreate(db: SQLiteDatabase) {}
                    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }
            }
        }
    }

    @JvmStatic
    fun where(vararg conditions: String?): FluentQuery = FluentQuery(conditions)

    /** The rows with the given ids, or every row when no id is given. */
    @JvmStatic
    fun <T> findAll(modelClass: Class<T>, vararg ids: Long): List<T> {
        if (ids.isEmpty()) return query(modelClass, null, null)
        val marks = ids.joinToString(", ") { "?" }
        return query(modelClass, "id in ($marks)", ids.map { it.toString() }.toTypedArray())
    }

    /** Writes the given columns of the row with this id; returns the number of rows changed. */
    @JvmStatic
    fun update(modelClass: Class<*>, values: ContentValues, id: Long): Int {
        val table = table(modelClass)
        return database().update(table.name, values, "id = ?", arrayOf(id.toString()))
    }

    /** Deletes the row with this id; returns the number of rows deleted. */
    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long): Int {
        val table = table(modelClass)
        return database().delete(table.name, "id = ?", arrayOf(id.toString()))
    }

    internal fun database(): SQLiteDatabase {
        val open = helper ?: throw IllegalStateException("LitePal.initialize(context) has not been called")
        return open.writableDatabase
    }

    internal fun <T> query(modelClass: Class<T>, selection: String?, args: Array<String>?): List<T> {
        val table = table(modelClass)
        database().query(table.name, null, selection, args, null, null, "id").use { cursor ->
            val models = ArrayList<T>()
            while (cursor.moveToNext()) {
                models.add(modelClass.cast(table.read(cursor)))
            }
            return models
        }
    }

    /** The model's table, made (or given the columns it lacks) on first use of the class. */
    @Synchronized
    internal fun table(modelClass: Class<*>): Table {
        val table = Table.of(modelClass)
        if (modelClass !in madeTables) {
            val db = database()
            db.execSQL("create table if not exists ${table.name} (${table.columnDefinitions().joinToString(", ")})")
            val existing = HashSet<String>()
            db.rawQuery("pragma table_info(${table.name})", null).use {
                while (it.moveToNext()) existing.add(it.getString(it.getColumnIndexOrThrow("name")).lowercase())
            }
            for ((column, type) in table.columnTypes()) {
                if (column.lowercase() !in existing) db.execSQL("alter table ${table.name} add column $column $type")
            }
            madeTables.add(modelClass)
        }
        return table
    }
}
