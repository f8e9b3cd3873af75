/*
 * Carries an image string and a display name, both non-null, as a BaseEntity.
 */
package com.syritra.qukeduo.player.live.bean

import com.syritra.qukeduo.core.base.BaseEntity

data class WechatRespond(val wechatImage: String, val wechatName: String) : BaseEntity
