/*
 * Immutable BaseEntity payload with non-null identifiers, an Int type and a list of Term entries.
 */
package com.syritra.qukeduo.homepage.pay.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class PayInfoV2Response(
    val openId: String,
    val pageKey: String,
    val termList: List<Term>,
    val type: Int,
    val unionId: String
) : BaseEntity
