/*
 * Describes one banner; termId and composeId are nullable, the others required.
 */
package syritra.qukeduo.app.unit.featured.entity

data class Banner(
        val image: String,
        val termId:String?,
        val composeId:String?,
        val type: String,
        val url: String
)
