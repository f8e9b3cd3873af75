/*
 * Holds one country's code, name, pinyin and phone code, plus a mutable key.
 */
package com.syritra.qukeduo.login.contrycode

import com.syritra.qukeduo.core.base.BaseEntity

data class CountryCode(
    val countryCode: String,
    val countryName: String,
    val countryPinyin: String,
    val phoneCode: String
) : BaseEntity {
    var key: String? = null
}
