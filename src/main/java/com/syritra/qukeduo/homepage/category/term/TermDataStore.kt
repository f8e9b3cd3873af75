/*
 * Shared mutable filter state and payment list that TermLayout.refresh reads on every refresh.
 */
package com.syritra.qukeduo.homepage.category.term

import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.TermType

object TermDataStore {
    var termType: TermType = TermType.All
    var payments: List<Payment>? = null
    /**
     * Null disables subclass filtering.
     */
    var subclassId: Int? = null
    var subjectId: Int? = null
}
