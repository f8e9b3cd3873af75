/*
 * Carries the distribution poster: its image, width and height, the link it opens, whether the
 * overlay is shown, and optional activity settings.
 */
package com.syritra.qukeduo.homepage.featured.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class DistributionRespond(
    //分销海报图
    val distributionPicture: String,
    //分销海报图宽
    val width: Int,
    //跳转地址
    val distributionToUrl: String,
    //是否展示海报浮层
    val toDistribution:Boolean,
    //高度
    val height:Int,
    val activityConfig:ActivityMap?
) : BaseEntity
