/*
 * Holds the listing data for one purchasable course, camp or bundle, extending BaseCardBean so it
 * can be used as a featured card alongside other card types.
 */
package syritra.qukeduo.app.unit.featured.entity

import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.block.BaseCardBean
import syritra.qukeduo.app.unit.termdetail.Staff

/**
 * Being a data class, equality, hashCode and copy cover every constructor property, including the
 * mutable otherIndex and categoryId, so changing either changes its hash; otherIndex starts at -1
 * when no value is passed.
 */
data class Payment(
    var otherIndex: Int = -1,
    var categoryId: Int?,
    val minPrice: Int, //套课最小价格
    val maxPrice: Int, //套课最大价格
    val subject: Subject?,  //学科
    val subjects: List<Subject>?,
    val applePrice: Int,
    val beginTime: String, //开课时间
    val bigbayUrl: String,
    val staffList: List<Staff>, //授课教师
    val courseId: String, //课程Id
    val endTime: String, //结课时间
    val expiryDay: Int, //课程有效期(天)
    val image: String,
    val learningPeriod: LearningPeriod?,
    val lessonCount: Int?, //课节数
    val needAddress: Int, //是否需要地址
    val openDay: String,
    val originalPrice: Int,
    val payType: Int,
    val price: Int,
    val productType: String, //产品类型
    val slogan: String?, //分享口号
    val termId: String?, //课程/训练营 id
    val composeId: String?, //套课id
    val title: String
) : BaseCardBean()
