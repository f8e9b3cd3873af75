/*
 * Immutable postal address, recipient name and phone, typed as BaseEntity.
 */
package com.syritra.qukeduo.network.base

import com.syritra.qukeduo.core.base.BaseEntity

data class AddressBody(
    val name: String,
    val phone: String,
    val province: String,
    val city: String,
    val district: String,
    val detail: String
) : BaseEntity
