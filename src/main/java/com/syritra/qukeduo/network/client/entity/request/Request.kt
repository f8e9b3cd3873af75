/*
 * Holds one request's type name, typed attributes and an id, empty unless given.
 */
package com.syritra.qukeduo.network.client.entity.request

import com.syritra.qukeduo.core.base.BaseEntity

data class Request<T>(val type:String,
                   val attributes:T,
                   val id: String = "")  : BaseEntity
