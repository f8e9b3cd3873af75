/*
 * Pairs a unit's metadata with the list of lessons under it.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

data class Units(
    val lessonList: List<Lessons>,
    val unit: UnitInfo
)
