/*
 * Term data shown with an ad; adStatus can be changed after creation, and isCloseAD is true
 * exactly when adStatus is 0.
 */
package syritra.qukeduo.app.unit.player

import syritra.qukeduo.app.unit.termdetail.Staff

data class AdTerm(
    var adStatus: Int,
    val cps: Int,
    val image: String,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val originalPrice: Int,
    val price: Int,
    val staffList: List<Staff>,
    val termId: String,
    val title: String
) {
    val isCloseAD: Boolean? get() = adStatus == 0
}
