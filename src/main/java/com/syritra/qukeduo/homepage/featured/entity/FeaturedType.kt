/*
 * Lists the seven featured-page modules, pairing each numeric code with its module key string.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * type is declared var, so a constant's code can be changed at runtime for every user of it.
 */
enum class FeaturedType (var type: Int, val module: String) : BaseEntity, Serializable {
    Banner(0, "banner"),
    LiveToday(1,"live_today"), //今日直播
    CategoryList(2,"category"), //课程分类
    PublicClass(3, "public"), //精选公开课
    PaymentClass(4, "payment"), //正式课
    /**
     * This key ends with an underscore.
     */
    Others(5, "other_"), //其他公开课
    ListActivity(6, "list_activity") //直播预告
}
