/*
 * Holds an icon, a name and a share type; all three decide equality.
 */
package com.syritra.qukeduo.share.content

import com.syritra.qukeduo.share.ShareHandler

data class ShareBean(
    val icon: Int,
    val name: String,
    val type: ShareHandler.ShareType
)
