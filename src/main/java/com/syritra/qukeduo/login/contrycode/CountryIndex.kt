/*
 * Index title row: a group key and its position in the flat list.
 */
package com.syritra.qukeduo.login.contrycode

import com.syritra.qukeduo.core.base.BaseEntity

data class CountryIndex(val key: String, val position: Int) : BaseEntity
