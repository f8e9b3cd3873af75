/*
 * Holds one coupon count as a BaseEntity value.
 */
package com.syritra.qukeduo.biz.personal.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class CouponCount(
    val couponCount: Int
) : BaseEntity
