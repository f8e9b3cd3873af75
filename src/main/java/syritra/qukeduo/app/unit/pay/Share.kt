/*
 * Share title and link, either of which may be null.
 */
package syritra.qukeduo.app.unit.pay

data class Share(
    val shareTitle: String?,
    val shareUrl: String?
)
