package com.syritra.qukeduo.homepage.featured.entity

import androidx.annotation.Keep
import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 直播返回体
 */
@Keep
data class BlockLiveRespond(
    val list: List<LiveToday>
) : BaseEntity
