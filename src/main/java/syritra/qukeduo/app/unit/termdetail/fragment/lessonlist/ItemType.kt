/*
 * Tags list rows as normal items or headers, each with a numeric index and a name.
 */
package syritra.qukeduo.app.unit.termdetail.fragment.lessonlist

enum class ItemType(val index: Int, val type: String) {
    NormalItem(0x111, "normalItem"),
    Header(0x112, "header")
}
