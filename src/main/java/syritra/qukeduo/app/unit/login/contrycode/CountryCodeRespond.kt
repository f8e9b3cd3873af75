/*
 * One JSON group: an index key with its countries.
 */
package syritra.qukeduo.app.unit.login.contrycode

data class CountryCodeRespond(val data: List<CountryCode>, val key: String)
