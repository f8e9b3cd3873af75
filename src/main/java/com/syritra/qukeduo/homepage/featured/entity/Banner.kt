/*
 * Holds one banner's image, type and link data; the term, compose and jump fields may be null.
 */
package com.syritra.qukeduo.homepage.featured.entity

import androidx.annotation.Keep
import com.syritra.qukeduo.core.base.BaseEntity

@Keep
data class Banner(
    val image: String,
    val termId: String?,
    val composeId: String?,
    val type: String,
    val url: String,
    val jumpType: String?,
    val jumpUrl: String?
) : BaseEntity
