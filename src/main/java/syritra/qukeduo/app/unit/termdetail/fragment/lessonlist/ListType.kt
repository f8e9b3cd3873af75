/*
 * Names two kinds of list, Unit and List, as a plain enum.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

enum class ListType {
    Unit,
    List
}
