/*
 * Response body holding the payments and the subjects that become filter tabs.
 */
package syritra.qukeduo.app.unit.payment

import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.entity.Payment

data class PaymentRespond(
    val list: List<Payment>,
    val subjectList: List<Subject>
)
