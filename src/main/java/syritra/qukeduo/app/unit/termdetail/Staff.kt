/*
 * Holds one staff record's id, nickname, photo, role and timestamps as a Serializable value.
 */
package syritra.qukeduo.app.unit.termdetail

import java.io.Serializable

data class Staff(
    val createTime: String,
    val id: Int,
    val modifyTime: String,
    val nickName: String,
    val photo: String,
    val role: String
) : Serializable
