/*
 * Holds one lesson material item as a mutable data class implementing BaseEntity, with every
 * property non-null.
 */
package com.syritra.qukeduo.biz.vod.voddetail.respond

import com.syritra.qukeduo.core.base.BaseEntity

data class LessonDataEntity(
    var id: String,
    var createTime: String,
    var modifyTime: String,
    var name: String,
    var description: String,
    var url: String,
    var size: Int,
    var type: String,
    var status: Int
) : BaseEntity
