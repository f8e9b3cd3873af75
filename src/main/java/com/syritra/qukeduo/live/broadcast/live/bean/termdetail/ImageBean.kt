package com.syritra.qukeduo.live.broadcast.live.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity
import java.io.Serializable

/**
 * @description 图片信息
 */
data class ImageBean(val url: String, val height: Int, val width: Int) :
    BaseEntity,
    Serializable
