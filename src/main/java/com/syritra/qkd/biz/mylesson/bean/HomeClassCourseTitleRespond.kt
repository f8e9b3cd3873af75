package com.syritra.qkd.biz.mylesson.bean

/**
 * 首页 - 我的课程 标题栏
 */
class HomeClassCourseTitleRespond(
)
