/*
 * Pairs a subject list and a Payment list with a category title.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class CategoryRespond
(
 val subjectList: List<Subject>,
 val list:List<Payment> ,
 // 标题
 val categoryTitle:String
) : BaseEntity
