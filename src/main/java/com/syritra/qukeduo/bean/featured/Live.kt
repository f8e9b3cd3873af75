/*
 * Carries one live entry's times, duration, ids and title, plus integer codes for status, content
 * type and replay, with begin and end times kept as strings.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class Live(
        //开始学习时间
        val beginTime: String,
        //时长
        val duration: Int,
        //结束学习时间
        val endTime: String,
        //直播分类
        val lessonType: String,
        val liveId: String,
        //直播状态
        val status: Int,
        val termId: String,
        val title: String,
        //内容类型
        val type: Int,
        //是否可回放
        val voluntaryReplay: Int
) : BaseEntity
