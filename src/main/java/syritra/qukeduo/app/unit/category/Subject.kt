/*
 * A subject with its subclasses, where dataList and id may be null.
 */
package syritra.qukeduo.app.unit.category

data class Subject(val dataList: List<Subclass>?, val id: Int?, val title: String, val weight: Int)
