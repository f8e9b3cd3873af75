/*
 * Wraps one boolean, word, as a BaseEntity value.
 */
package com.syritra.qukeduo.biz.personal.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class WordMenuRespond(
    val word: Boolean
) : BaseEntity
