package syritra.qukeduo.app.unit.myclass

import syritra.qukeduo.app.unit.termdetail.Staff

/**
 * 我的已订阅课程实体类
 * @param beginTime 开课时间
 * @param endTime 结课时间
 * @param learningPeriod 学习周期信息
 */
data class Subscribe(
    val beginTime: String,
    val courseId: String,
    val endTime: String,
    val image: String,
    val learningPeriod: LearningPeriod,
    val lessonCount: Int,
    val openDay: String,
    val originalPrice: Int,
    val price: Int,
    val staffList: List<Staff>,
    val termId: String,
    val title: String
)
