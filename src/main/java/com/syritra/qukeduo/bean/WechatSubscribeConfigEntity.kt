/*
 * Combines a Boolean flag, title and content, which are read-only, with settings that can be
 * reassigned.
 */
package com.syritra.qukeduo.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class WechatSubscribeConfigEntity(
    val showSubscribeGzh: Boolean,
    val title: String,
    val content: String,
    var scene: Int,
    var templateId: String,
    var channel: Int? = 1,
    var xcxUrl: String,
    var xcxUserName: String
) : BaseEntity
