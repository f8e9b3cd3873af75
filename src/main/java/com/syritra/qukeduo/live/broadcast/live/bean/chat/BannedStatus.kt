package com.syritra.qukeduo.live.broadcast.live.bean.chat

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * @description 禁言状态
 */
enum class BannedStatus(val index: Int, val type: String) : BaseEntity {
    //全体解除被禁言
    AllEnable(0, "allEnable"),

    //全体禁言
    AllDisable(1, "allDisable"),

    //单人解除被禁言
    SingleEnable(2, "singleEnable"),

    //单人禁言
    SingleDisable(3, "singleDisable")
}
