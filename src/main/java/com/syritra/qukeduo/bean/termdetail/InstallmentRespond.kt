package com.syritra.qukeduo.bean.termdetail

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * 分期购买实体类
 */
data class InstallmentRespond(val needBuy: Boolean?,
                              val count: Int,
                              val instalId: String,
                              val itemId: Int,
                              val openId: String,
                              val pageKey: String,
                              val price: Int,
                              val unionId: String,
                              val jumpUrl: String
) : BaseEntity
