/*
 * Response holding the list of Payment items together with the list of Subject entries.
 */
package com.syritra.qukeduo.homepage.payment.entity

import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.Subject
import com.syritra.qukeduo.core.base.BaseEntity

data class PaymentRespond(val list: List<Payment>, val subjectList: List<Subject>) : BaseEntity
