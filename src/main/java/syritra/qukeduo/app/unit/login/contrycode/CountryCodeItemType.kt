/*
 * View-type constants the adapter and the divider use to tell section headers from country rows.
 */
package syritra.qukeduo.app.unit.login.contrycode

object CountryCodeItemType {
    const val titleItem = 0
    const val codeItem = 1
}
