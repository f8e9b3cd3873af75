/*
 * Top-level list of CDN entries, each carrying its own operators.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class CNetWorkEntity(
    var cdnItems: ArrayList<CCDNItem>? = null
) : BaseEntity
