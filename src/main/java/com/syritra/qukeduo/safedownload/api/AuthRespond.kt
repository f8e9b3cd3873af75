/*
 * Response body pairing a play authorization string with its video id.
 */
package com.syritra.qukeduo.safedownload.api

import com.syritra.qukeduo.core.base.BaseEntity

data class AuthRespond(
    val playAuth: String,
    val videoId: String
) : BaseEntity
