/*
 * LessonListFragment compares lesson.type against these strings when logging clicks.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

enum class LessonType(val type: String) {
    Video("video"), Live("live"), Unknown("unknown");
}
