/*
 * Data class for one staff member: id, nickname, photo, role, and creation and modification times
 * as strings.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

data class HomeClassStaff(
    val createTime: String,
    val id: Int,
    val modifyTime: String,
    val nickName: String,
    val photo: String,
    val role: String
)
