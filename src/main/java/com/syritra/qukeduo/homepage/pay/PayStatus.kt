/*
 * Holds a payment status as a single integer entity.
 */
package com.syritra.qukeduo.homepage.pay

import com.syritra.qukeduo.core.base.BaseEntity

data class PayStatus(
    val status: Int
) :BaseEntity
