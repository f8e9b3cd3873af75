/*
 * Plain record of one unit's metadata: ids, index, timestamps kept as strings, an integer showTip
 * and an optional tip.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

data class UnitInfo(
    val createTime: String,
    val id: Int,
    val index: Int,
    val modifyTime: String,
    val name: String,
    val termId: String,
    val unitId: String,
    val showTip: Int,
    val tip: String?
)
