/*
 * One selectable subclass. isChecked is mutable, so selection changes in place.
 */
package syritra.qukeduo.app.unit.category

data class Subclass(val id: Int?,
                    val title: String,
                    val weight: Int,
                    var isChecked: Boolean = false)
