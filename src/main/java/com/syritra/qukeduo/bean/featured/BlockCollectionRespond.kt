/*
 * Groups lists of Public, Payment and Other items with a systemTime string.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class BlockCollectionRespond(
    val publicList: List<Public>,
    val paymentList: List<Payment>,
    val otherList: List<Other>,
    val systemTime: String
) : BaseEntity
