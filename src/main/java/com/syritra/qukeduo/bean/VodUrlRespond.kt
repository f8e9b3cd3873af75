/*
 * Holds a single url string as a BaseEntity data class.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class VodUrlRespond(
    val url: String
) : BaseEntity
