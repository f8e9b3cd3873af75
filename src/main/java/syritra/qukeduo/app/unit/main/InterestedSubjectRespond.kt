/*
 * Server reply with the user's already chosen subject, if any, and the subjects on offer.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.core.base.BaseEntity

data class InterestedSubjectRespond(
    val userSubject: InterestedSubject?,
    val subjectList: List<InterestedSubject>?
) : BaseEntity
