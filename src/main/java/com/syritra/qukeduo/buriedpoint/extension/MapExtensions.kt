package com.syritra.qukeduo.buriedpoint.extension

/**
 * 去除map为null的值
 * */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.notNullMap(): Map<String, Any> =
    this.filterValues { it != null } as Map<String, Any>
