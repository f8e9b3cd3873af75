/*
 * Holds one subject's id, title, weight and list of nested entries.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassSubject(
    val dataList: List<HomeClassSubjectDataList>,
    val id: Int,
    val title: String,
    val weight: Int
)
