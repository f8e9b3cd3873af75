/*
 * Holds an image URL together with its pixel height and width.
 */
package com.syritra.qukeduo.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity

import java.io.Serializable

/**
 * Serializable, so an instance can be stored or passed whole.
 */
data class ImageBean(
        val url: String,        // 图片url
        val height: Int,        // 图片高
        val width: Int          // 图片宽
) : BaseEntity, Serializable
