package com.syritra.qkd.biz.mylesson.bean

/**
 * 课程的起始学习时间和结束学习时间
 */
data class HomeClassLearningPeriod(
    val beginTime: String,//课程的学习开始时间
    val endTime: String//课程的学习结束时间
)
