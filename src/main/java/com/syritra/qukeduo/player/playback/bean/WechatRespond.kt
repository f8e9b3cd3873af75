/*
 * Immutable BaseEntity holding wechatImage and wechatName strings, compared by value.
 */
package com.syritra.qukeduo.player.playback.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class WechatRespond(
    val wechatImage: String,
    val wechatName: String
): BaseEntity
