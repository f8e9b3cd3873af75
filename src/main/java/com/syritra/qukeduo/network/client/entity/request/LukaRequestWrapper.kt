package com.syritra.qukeduo.network.client.entity.request

import com.syritra.qukeduo.core.base.BaseEntity

/**
 * Description: 用于每次发送网络请求时类型的封装
 */
data class LukaRequestWrapper<T>(val data:Request<T>) : BaseEntity
