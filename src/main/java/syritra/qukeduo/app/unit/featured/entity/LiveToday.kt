package syritra.qukeduo.app.unit.featured.entity

import syritra.qukeduo.app.unit.featured.block.BaseCardBean

/**
 * Generated equals and hashCode use only these constructor fields, never inherited BaseCardBean
 * state.
 */
data class LiveToday(
        val beginTime: String,
        val duration: Int,
        val endTime: String,
        val lessonType: String,//课程类型 1：图文课程 2:直播
        val liveId: String,
        val status: Int,//课程状态：0:初始状态，1:课程进行中，2：回放中，3:结束回放
        val termId: String,//售卖id
        val title: String,
        val type: Int,//是否是直播类型  1是
        val voluntaryReplay: Int//自愿回放 0需要支付  1正常访问
) : BaseCardBean()
