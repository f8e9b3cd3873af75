/*
 * Describes one courseware item by its name, integer size and url.
 */
package syritra.qukeduo.app.unit.player

data class CourseWare(
    val name: String,
    val size: Int,
    val url: String
)
