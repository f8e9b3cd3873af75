/*
 * Holds a term's lessons; any non-null unitList, even an empty one, selects the unit layout.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

data class LessonListRespond(
    val lastLearnLessonId: String?,
    val nearLive: Lessons?,
    val unitList: List<Units>?,
    val lessonList: List<Lessons>?
) {
    val listType: ListType
        get() = if (unitList != null) ListType.Unit else ListType.List
}
