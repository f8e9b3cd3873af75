/*
 * Same fields as AdTerm, including a mutable adStatus, but in a different constructor order and
 * without the derived isCloseAD.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.termdetail.Staff

data class Args(
    var adStatus: Int,
    val image: String,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val cps: Int,
    val originalPrice: Int,
    val price: Int,
    val staffList: List<Staff>,
    val termId: String,
    val title: String
)
