package com.syritra.qukeduo.live.broadcast.live.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * @description 服务周期
 */
data class LearningPeriod(val beginTime: String, val endTime: String) :
    BaseEntity,
    Serializable
