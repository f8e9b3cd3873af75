/*
 * One country entry; key lives outside the constructor, so equality ignores it.
 */
package syritra.qukeduo.app.unit.login.contrycode

data class CountryCode(val countryCode: String, val countryName: String, val countryPinyin: String, val phoneCode: String) {
    var key: String? = null
}
