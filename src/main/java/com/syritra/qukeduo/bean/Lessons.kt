package com.syritra.qukeduo.bean

import com.syritra.qukeduo.bean.termdetail.TermInfoRespond
import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * itemType is var and can be changed after construction; it defaults to NormalItem.
 */
data class Lessons(
    var itemType: Int = ItemType.NormalItem.index,
    val data: Data,
    val learnTime: String,
    val opened: Boolean,
    val needBuy : Boolean? = false,//是否需要再次购买才能查看视频
    val type: String,// 课程类型：video 录播   live 直播
    var learnProgress: Int,// 已学进度
    var maxLearnProgress: Int,// 最大学习进度
    var number: String?
) : BaseEntity, Serializable {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore isPrevious
     * and termInfo.
     */
    var isPrevious: Boolean = false
    var termInfo: TermInfoRespond? = null
}
/*
opened : 是否已开课：true 已开课  false 未开课
learnTime:开课时间
 */
