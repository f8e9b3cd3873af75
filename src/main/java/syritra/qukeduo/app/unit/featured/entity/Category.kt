/*
 * Implements Serializable so instances can be written by Java serialization; only id and name are
 * non-null, other fields optional.
 */
package syritra.qukeduo.app.unit.featured.entity

import java.io.Serializable

data class Category(val createTime: String?,
                    val id: Int,
                    val modifyTime: String?,
                    val name: String,
                    val photo: String?,
                    val status: Int?,
                    val weight: Int?
) : Serializable
