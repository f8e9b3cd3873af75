/*
 * One mutable record that can carry any featured-page module, such as today's live lessons,
 * categories, banners or course lists.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.bean.featured.Other
import com.syritra.qukeduo.bean.featured.Payment
import com.syritra.qukeduo.bean.featured.Public
import com.syritra.qukeduo.core.base.BaseEntity

class FeaturedEntity : BaseEntity{

    /**
     * Starts at -1, which lies outside the 0 to 6 codes of FeaturedType, so it marks an unset
     * module.
     */
    var type: Int = -1

    /**
     * Also starts at -1 until a value is assigned.
     */
    var otherIndex: Int = -1

    /**
     * 今日直播课
     **/
    var liveToday: List<LiveToday>? = null
    /**
     * Kept as a raw string, like the time fields of LiveToday.
     */
    var systemTime: String? = null

    /**
     * 分类课模块
     */
    var categoryId: Int? = null
    /**
     * May be null, as may categoryId above.
     */
    var categoryList: List<Category>? = null

    /**
     * 直播预告模块
     */
    var listActivity: ListActivityEntity? = null




    /**
     * banner模块信息
     */
    var images: List<Banner>? = null

    /**
     * 精选公开课集合
     */
    var publicList: List<Public>? = null

    /**
     * 收款课集合
     */
    var paymentList: List<Payment>? = null

    /**
     * 其他课集合
     */
    var otherList: List<Other>? = null

    /**
     * Null unless a title is set.
     */
    var title: String? = null
}
