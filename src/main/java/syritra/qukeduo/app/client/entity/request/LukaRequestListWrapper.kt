package syritra.qukeduo.app.client.entity.request

/**
 * Wraps a list of typed requests under one data field.
 */
data class LukaRequestListWrapper<T>(val data: List<Request<T>>)
