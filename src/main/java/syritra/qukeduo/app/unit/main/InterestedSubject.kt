/*
 * A subject option with a mutable flag that marks whether it is selected.
 */
package syritra.qukeduo.app.unit.main

import com.syritra.qukeduo.core.base.BaseEntity

data class InterestedSubject(
    val id: Int,
    val subjectId: Int,
    val title: String,
    var selected: Boolean = false
) : BaseEntity
