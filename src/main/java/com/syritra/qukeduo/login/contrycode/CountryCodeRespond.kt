/*
 * Pairs a list of country codes with a single key string.
 */
package com.syritra.qukeduo.login.contrycode

import com.syritra.qukeduo.core.base.BaseEntity

data class CountryCodeRespond(
    val data: List<CountryCode>,
    val key: String
) : BaseEntity
