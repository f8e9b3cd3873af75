/*
 * Holds one entry's id, title and weight inside a subject's list.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassSubjectDataList(
    val id: Int,
    val title: String,
    val weight: Int
)
