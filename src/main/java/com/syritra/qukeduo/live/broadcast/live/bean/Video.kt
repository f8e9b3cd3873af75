/*
 * Immutable video record: cover and url are required, while duration, width, height and size
 * default to null.
 */
package com.syritra.qukeduo.live.broadcast.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class Video(
    val cover: String,
    val duration: Int? = null,
    val height: Int? = null,
    val url: String,
    val width: Int? = null,
    val size: Long? = null
) : BaseEntity
