/*
 * Describes one course category; only id and name are non-null, and every other field may be
 * absent.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

data class Category(
	val createTime: String?,
	val id: Int,
	val modifyTime: String?,
	val name: String,
	val photo: String?,
	val status: Int?,
	val weight: Int?
) : BaseEntity,Serializable
