/*
 * Holds the begin and end of a learning period as strings.
 */
package com.syritra.qukeduo.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity

import java.io.Serializable

/**
 * Both times are kept as strings and are not parsed here.
 */
data class LearningPeriod(
        val beginTime: String,      //  学习周期开始时间
        val endTime: String         //  学习周期结束时间
) : BaseEntity, Serializable
