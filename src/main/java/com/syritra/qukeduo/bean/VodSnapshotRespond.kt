/*
 * Pairs a video ID with a snapshot URL, which may be null.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class VodSnapshotRespond(
    val url: String?,
    val videoId: String
) : BaseEntity
