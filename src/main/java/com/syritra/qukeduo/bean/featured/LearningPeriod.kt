/*
 * Holds the begin and end times of a learning period as strings.
 */
package com.syritra.qukeduo.bean.featured

import com.syritra.qukeduo.core.base.BaseEntity

data class LearningPeriod(
    //学习开始时间
    val beginTime: String,
    //学习结束时间
    val endTime: String
) : BaseEntity
