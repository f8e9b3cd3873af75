/*
 * Mutable BaseEntity payload whose unionId, openId and pageKey may each be null.
 */
package com.syritra.qukeduo.homepage.pay.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class PayInfoResponse(
    var unionId: String?,
    var openId: String?,
    var pageKey: String?
) : BaseEntity
