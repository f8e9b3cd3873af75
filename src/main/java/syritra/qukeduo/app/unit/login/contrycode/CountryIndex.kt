/*
 * Header row for one group, holding its flat-list position.
 */
package syritra.qukeduo.app.unit.login.contrycode

data class CountryIndex(val key: String, val position: Int)
