package com.syritra.qkd.push.payload

import java.io.Serializable

/**
 * @param romType 参考[com.syritra.qkd.push.PushUtils.vendorName]
 */
data class PushInfo(
    val msgId: String,
    val content: String,
    val extras: String,
    val title: String,
    val romType: Int,
    val channel: String
) : Serializable
