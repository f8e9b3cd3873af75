/*
 * One CDN entry holding its operator list, which may be null.
 */
package com.syritra.qukeduo.live.broadcast.live.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class CCDNItem(
    var operators: ArrayList<CNetItem>? = null
) : BaseEntity
