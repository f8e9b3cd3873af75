package com.syritra.qkd.biz.mylesson.bean

/**
 * 首页-兑课-我的课程-课程详情
 */
data class HomeClassCourseRespond(
    val applePrice: Int,//苹果设备上购买课程的金额
    val beginTime: String,//该课程最早上课的开始时间
    val bigbayUrl: String,
    val courseId: String,//课程ID
    val endTime: String,//该课程最晚到课的时间
    val expiryDay: Int,//到期时间
    val image: String,//课程图片
    val learningPeriod: HomeClassLearningPeriod,
    val lessonCount: Int,
    val needAddress: Int,//：0没有、1：需要
    val openDay: String,//开课日期，yyyy-MM-dd格式
    val originalPrice: Int,//课程原价，单位分
    val payType: Int,//0免费1付费
    val price: Int,//课程现价，单位分
    val productId: String,//课程的产品id
    val slogan: String,//课程口号
    val staffList: List<HomeClassStaff>,//教研人员列表
    val subjectTitle: String,//课程的科目名称
    val termId: String,//课程的期号id
    val title: String,//课程名称
    val subject: HomeClassSubject?,
    val jumpType: String?,// 0无跳转；1练习题；2套卡；3直播间
    val jumpUrl: String?,//跳转链接

    )
