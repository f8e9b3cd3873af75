/*
 * Holds two strings, wechatImage and wechatName, as an immutable BaseEntity data record.
 */
package com.syritra.qukeduo.homepage.termdetail.entity

import com.syritra.qukeduo.core.base.BaseEntity

data class WechatRespond(
	val wechatImage: String,
	val wechatName: String
) : BaseEntity
