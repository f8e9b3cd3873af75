/*
 * Pairs a play-auth string with its video ID; both are required.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class VodAuthRespond(
    val playAuth: String,
    val videoId: String
) : BaseEntity
