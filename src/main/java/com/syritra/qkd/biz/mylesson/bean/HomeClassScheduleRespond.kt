/*
 * Holds a list of per-day schedule entries, each with its status code.
 */
package com.syritra.qkd.biz.mylesson.bean

class HomeClassScheduleRespond(
        val  list: List<HomeClassSchedule>//当前月上课/已下课列表
)
