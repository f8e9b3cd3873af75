// Stand-in for LitePal (not served by the registry): how a model class maps to its table. Every
// field of a plain type (text, whole number, true/false, decimal) is a column of the same name,
// except static and transient ones and those marked @Column(ignore = true); a field named id is
// the primary key.
package org.litepal

import android.content.ContentValues
import android.database.Cursor
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Reflects once per model class, cached by of(), over the fields of the class and its superclasses
 * below LitePalSupport. It sets the id field apart from the other columns and uses that one field
 * list both to fill ContentValues from a model and to build a model back from a cursor row.
 */
internal class Table private constructor(private val modelClass: Class<*>) {
    val name: String = modelClass.simpleName
    private val idField: Field?
    private val columns: List<Field>

    init {
        val fields = ArrayList<Field>()
        var c: Class<*>? = modelClass
        while (c != null && c != LitePalSupport::class.java && c != Any::class.java) {
            for (f in c.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic) continue
                // A field of any other type, such as a java.util.Date, is dropped here, unlike
                // LitePal, which stores dates too.
                if (f.getAnnotation(Column::class.java)?.ignore == true || sqlType(f.type) == null) continue
                f.isAccessible = true
                fields.add(f)
            }
            c = c.superclass
        }
        idField = fields.firstOrNull { it.name.equals("id", ignoreCase = true) }
        columns = fields.filter { it !== idField }
    }

    fun columnTypes(): List<Pair<String, String>> = columns.map { it.name to sqlType(it.type)!! }

    fun columnDefinitions(): List<String> = listOf("id integer primary key autoincrement") +
        columns.map { f -> "${f.name} ${sqlType(f.type)}" + if (f.getAnnotation(Column::class.java)?.unique == true) " unique" else "" }

    fun values(model: Any): ContentValues {
        val values = ContentValues()
        for (f in columns) {
            when (val v = f.get(model)) {
                null -> values.putNull(f.name)
                is String -> values.put(f.name, v)
                is Char -> values.put(f.name, v.toString())
                is Int -> values.put(f.name, v)
                is Long -> values.put(f.name, v)
                is Short -> values.put(f.name, v)
                is Byte -> values.put(f.name, v)
                is Boolean -> values.put(f.name, v)
                is Float -> values.put(f.name, v)
                is Double -> values.put(f.name, v)
            }
        }
        return values
    }

    fun getId(model: Any): Long = (idField?.get(model) as? Number)?.toLong() ?: 0L

    fun setId(model: Any, id: Long) {
        val f = idField ?: return
        when (f.type) {
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> f.set(model, id.toInt())
            else -> f.set(model, id)
        }
    }

    /** A new model from the cursor's current row. */
    fun read(cursor: Cursor): Any {
        val model = newInstance()
        for (f in listOfNotNull(idField) + columns) {
            val i = cursor.getColumnIndex(f.name)
            if (i < 0) continue
            if (cursor.isNull(i)) {
                if (!f.type.isPrimitive) f.set(model, null)
                continue
            }
            val value: Any = when (f.type) {
                String::class.java -> cursor.getString(i)
                Char::class.javaPrimitiveType, Char::class.javaObjectType -> cursor.getString(i).firstOrNull() ?: ' '
                Int::class.javaPrimitiveType, Int::class.javaObjectType -> cursor.getInt(i)
                Long::class.javaPrimitiveType, Long::class.javaObjectType -> cursor.getLong(i)
                Short::class.javaPrimitiveType, Short::class.javaObjectType -> cursor.getShort(i)
                Byte::class.javaPrimitiveType, Byte::class.javaObjectType -> cursor.getInt(i).toByte()
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> cursor.getInt(i) != 0
                Float::class.javaPrimitiveType, Float::class.javaObjectType -> cursor.getFloat(i)
                else -> cursor.getDouble(i)
            }
            f.set(model, value)
        }
        return model
    }

    /** Built through the constructor with the fewest parameters, given plain defaults. */
    private fun newInstance(): Any {
        val constructor = modelClass.declaredConstructors.filter { !it.isSynthetic }.minByOrNull { it.parameterCount }
            ?: throw IllegalStateException("${modelClass.name} has no constructor")
        constructor.isAccessible = true
        return constructor.newInstance(*constructor.parameterTypes.map { defaultOf(it) }.toTypedArray())
    }

    companion object {
        private val tables = HashMap<Class<*>, Table>()

        fun of(modelClass: Class<*>): Table = synchronized(tables) { tables.getOrPut(modelClass) { Table(modelClass) } }

        private fun sqlType(type: Class<*>): String? = when (type) {
            String::class.java, Char::class.javaPrimitiveType, Char::class.javaObjectType -> "text"
            Int::class.javaPrimitiveType, Int::class.javaObjectType,
            Long::class.javaPrimitiveType, Long::class.javaObjectType,
            Short::class.javaPrimitiveType, Short::class.javaObjectType,
            Byte::class.javaPrimitiveType, Byte::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> "integer"
            Float::class.javaPrimitiveType, Float::class.javaObjectType,
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> "real"
            else -> null
        }

        private fun defaultOf(type: Class<*>): Any? = when (type) {
            String::class.java -> ""
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            Short::class.javaPrimitiveType -> 0.toShort()
            Byte::class.javaPrimitiveType -> 0.toByte()
            Boolean::class.javaPrimitiveType -> false
            Float::class.javaPrimitiveType -> 0f
            Double::class.javaPrimitiveType -> 0.0
            Char::class.javaPrimitiveType -> ' '
            List::class.java -> emptyList<Any>()
            else -> null
        }
    }
}
