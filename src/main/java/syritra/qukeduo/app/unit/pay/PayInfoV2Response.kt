/*
 * Immutable holder for a pay info response with two identifier strings, a page key, a list of Term
 * values and an integer type.
 */
package syritra.qukeduo.app.unit.pay

/**
 * All five properties are non-null, and as a data class it gets equals, hashCode, toString and
 * copy built from them.
 */
data class PayInfoV2Response(
    val openId: String,
    val pageKey: String,
    val termList: List<Term>,
    val type: Int,
    val unionId: String
)
