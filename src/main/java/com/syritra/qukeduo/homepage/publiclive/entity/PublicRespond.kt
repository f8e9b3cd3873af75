/*
 * Holds the public-live list, its subject list and a mutable system-time string, as one response
 * entity.
 */
package com.syritra.qukeduo.homepage.publiclive.entity

import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.bean.featured.Subject
import com.syritra.qukeduo.core.base.BaseEntity

data class PublicRespond(
    val list: List<Public>,
    val subjectList: List<Subject>,
    var systemTime: String
) : BaseEntity
