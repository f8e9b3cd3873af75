/*
 * A name and key pair for one operator; both nullable.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class CNetItem(
    val name: String?,
    val key: String?
) : BaseEntity
