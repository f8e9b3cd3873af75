/*
 * Holds one category response: the title, its subjects and a list of Payment entries.
 */
package syritra.qukeduo.app.unit.category

import syritra.qukeduo.app.unit.featured.entity.Payment

data class CategoryRespond(val subjectList:List<Subject>,

                           val list: List<Payment>,
                           val categoryTitle: String)
