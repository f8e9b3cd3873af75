/*
 * Data for one order as it arrives in a page of the order list. Its times and dates are kept as
 * strings, and its prices, counts and needAddress as integers.
 */
package syritra.qukeduo.app.unit.myorder

import com.syritra.qukeduo.bean.featured.LearningPeriod

data class Order(
    val needAddress: Int,
    val beginTime: String,
    val courseId: String,
    val endTime: String,
    val image: String,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val money: Int,
    val openDay: String,
    val orderId: String,
    val address: String,
    val originalPrice: Int,
    val payTime: String,
    val price: Int,
    val termId: String,
    val title: String
)
