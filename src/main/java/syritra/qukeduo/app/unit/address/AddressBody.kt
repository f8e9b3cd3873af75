/*
 * Holds one address as six text fields, shared by the edit screen.
 */
package syritra.qukeduo.app.unit.address

data class AddressBody(
    val name: String,
    val phone: String,
    val province: String,
    val city: String,
    val district: String,
    val detail: String
)
