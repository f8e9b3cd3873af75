/*
 * Carries the data for one card in the featured feed. Its constructor values are read-only, and it
 * extends BaseCardBean so it can sit in card lists beside other card beans.
 */
package syritra.qukeduo.app.unit.featured.entity

import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.block.BaseCardBean

data class Public(
    val subject: Subject?,
    val applePrice: Int,
    val beginTime: String,
    val bigbayUrl: String,
    val courseId: String,
    val endTime: String,
    val expiryDay: Int,
    val image: String,
    val learningPeriod: LearningPeriod?,
    val lessonCount: Int,
    val live: Live?,
    val needAddress: Int,
    val openDay: String,
    val originalPrice: Int,
    val payType: Int,
    val price: Int,
    val productType: String,
    val slogan: String?,
    val termId: String?,
    val composeId: String?,
    val title: String,
    val fn: Int
) : BaseCardBean() {
    /**
     * Because this is declared in the body and not the constructor, it is left out of equals,
     * hashCode, copy and toString. It starts null and is set after construction.
     */
    var systemTime: String? = null
}
