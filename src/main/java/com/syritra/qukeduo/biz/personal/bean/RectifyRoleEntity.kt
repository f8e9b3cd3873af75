/*
 * Holds two independent role flags, student and assistant, so both may be true.
 */
package com.syritra.qukeduo.biz.personal.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class RectifyRoleEntity(
    val student: Boolean,
    val assistant: Boolean
) : BaseEntity
