/*
 * Pairs a day string with an integer class status code for that day.
 */
package com.syritra.qkd.biz.mylesson.bean

class HomeClassSchedule(
        val status: Int,//0.未上课、1.上课中、2.已下课
        val day: String//日期
)
