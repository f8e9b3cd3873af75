/*
 * Singleton holding the selected sub-class, the term type filter and the loaded payment list,
 * which TermLayout reads on each refresh.
 */
package syritra.qukeduo.app.unit.category.term

import syritra.qukeduo.app.unit.category.TermType
import syritra.qukeduo.app.unit.featured.entity.Payment

object CategoryController {
    var subjectId: Int? = null
    var subClassId: Int? = null
    var type: TermType = TermType.All

    // 分类的课程列表
    var paymentList: List<Payment>? = null
}
