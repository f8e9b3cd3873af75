package com.syritra.qukeduo.network.client.entity

/**
 * subscribe 异常回调
 * data：后端通用返回的dataJson
 * */
class ErrorEntity(
        val errCode: Int,
        override val message: String = "",
        val data: String = ""
) : Throwable()
